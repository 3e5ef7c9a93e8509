// Stand-in for react-native-create-thumbnail's CreateThumbnailPackage: its native side is not in this build, so it gives no modules or views.
package com.reactlibrary.createthumbnail;

import com.facebook.react.ReactPackage;

public class CreateThumbnailPackage implements ReactPackage {
}

// Stand-in for react-native-image-resizer's ImageResizerPackage: its native side is not in this build, so it gives no modules or views.
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;

public class ImageResizerPackage implements ReactPackage {
}

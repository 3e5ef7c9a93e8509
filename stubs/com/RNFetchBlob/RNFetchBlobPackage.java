// Stand-in for rn-fetch-blob's RNFetchBlobPackage: its native side is not in this build, so it gives no modules or views.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}

// Stand-in for React Native's ReactRootView: the view a React app is started in (it draws nothing without JS).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * The flag is ignored, so Fabric is never used.
     */
    public void setIsFabric(boolean isFabric) {
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        reactInstanceManager.attachRootView(moduleName);
    }
}

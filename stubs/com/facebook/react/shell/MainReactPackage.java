// Stand-in for React Native's MainReactPackage: its core modules serve the JS engine, which does not run here; none are given.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}

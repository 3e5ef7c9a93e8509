// Stand-in for fbjni's HybridData: the handle of a C++ peer (none exist here).
package com.facebook.jni;

/**
 * Holds and frees nothing, unlike fbjni's HybridData, which owns a native destructor.
 */
public class HybridData {
}

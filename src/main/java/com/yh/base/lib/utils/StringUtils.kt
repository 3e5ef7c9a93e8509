/*
 * isEmpty treats null and zero-length text alike; the identity hex is "0" for a null argument.
 */
package com.yh.base.lib.utils

object StringUtils {
    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()

    /**
     * The identity hash in hex, the part after '@' in Object.toString().
     */
    fun getObjectMemoryAddress(any: Any?): String = Integer.toHexString(System.identityHashCode(any))
}

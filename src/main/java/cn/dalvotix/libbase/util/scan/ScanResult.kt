/*
 * Holds the scanned text that ScanCodeHelper posts on the bus.
 */
package cn.dalvotix.libbase.util.scan

import cn.dalvotix.libbase.base.KeepAttr

data class ScanResult(val barCode: String) : KeepAttr {
}

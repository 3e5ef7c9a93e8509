/*
 * The type is fixed when the event is built; result stays null until assigned.
 */
package com.fennerio.scan

/**
 * Scanner to module: type 1 carries a scanned result, type 2 means manual input was chosen.
 */
class ScanNotifyModuleEvent(val type: Int) {
    var result: String? = null
}

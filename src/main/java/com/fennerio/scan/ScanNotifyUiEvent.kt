package com.fennerio.scan

/**
 * Module to scanner: type 1 rescans, type 2 closes the scanner.
 */
class ScanNotifyUiEvent(val type: Int)

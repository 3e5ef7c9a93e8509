/*
 * Holds the preference key under which SpUtil saves the scanner mode.
 */
package com.lorsavia.scanner.util;

public class ConfigConstant {
    /** Saved scan mode: 1 continuous, 2 single. */
    public static final String SCAN_MODE = "scan_mode";
}

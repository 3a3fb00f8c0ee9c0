package com.custom.service.fileDownload;

import java.util.Locale;

/**
 * Byte sizes in 1024 steps. 1536 gives 1.50KB; the scale stops at TB.
 */
public class DataManager {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A size in bytes as people read it: 512B, 1.50KB, 2.00MB.
     */
    public static String getFormatSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Sizes below 1024, including negative ones, print as whole bytes, for example 1023B.
        return unit == 0 ? size + UNITS[0] : String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}

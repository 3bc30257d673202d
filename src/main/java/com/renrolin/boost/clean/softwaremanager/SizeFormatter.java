package com.renrolin.boost.clean.softwaremanager;

public class SizeFormatter {

    /**
     * Binary units of 1024. Above 100, MB and KB drop the decimal: 1536 B gives "1.5 KB", and
     * 157286400 B gives "150 MB". The decimal separator follows the default locale.
     */
    public static String formatSize(long size) {
        long k = 1024;
        long m = 1024 * k;
        long g = 1024 * m;
        String result;
        if (size >= g) {
            //G
            result = String.format("%.1f GB", size / (float) g);
        } else if (size >= m) {
            //MB
            float f = size / (float) m;
            if (f > 100) {
                result = String.format("%.0f MB", f);
            } else {
                result = String.format("%.1f MB", f);
            }
        } else if (size >= k) {
            float f = size / (float) k;
            if (f > 100) {
                result = String.format("%.0f KB", f);
            } else {
                result = String.format("%.1f KB", f);
            }
        } else {
            //B
            result = String.format("%d B", size);
        }
        return result;
    }

    /**
     * Unit of a byte count: 1 for KB, 2 for MB, 3 for GB.
     */
    public static int getUnitIndex(long size) {
        if (size >= 1024 * 1024 * 1024) {
            return 3;
        } else if (size >= 1024 * 1024) {
            return 2;
        }
        return 1;
    }

    /**
     * The number part of a byte count in the unit of getUnitIndex, with one decimal.
     */
    public static String formatValue(long size) {
        return String.format("%.1f", size / Math.pow(1024, getUnitIndex(size)));
    }
}

package com.common.android.utils;

public class Utils {

    /**
     * Makes a string safe in a URL path or query: each character other than a letter, a digit,
     * '-', '_' or '.' becomes '_'.
     */
    public static String replaceSpecialSign(String text) {
        // "Salon Tab (2)" becomes "Salon_Tab__2_": each space and parenthesis is replaced.
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}

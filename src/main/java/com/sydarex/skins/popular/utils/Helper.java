/*
 * Formats a count for display: up to 999 it shows the truncated integer, and larger values scale
 * by 1000 with one decimal, so 1500 becomes "1.5K".
 */
package com.sydarex.skins.popular.utils;

import java.text.DecimalFormat;

public class Helper {

    public static String format(double likes) {
        if (likes<=999) return String.valueOf((int) likes);

        String[] s = {"", "K", "M", "B", "T", "P", "E"};
        int v = (int) (Math.log10(likes) / Math.log10(1000));
        return String.format("%s%s", new DecimalFormat("#.#").format(likes / Math.pow(1000, v)), s[v]);
    }
}

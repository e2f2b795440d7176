/*
 * Gives the current wall-clock time as a decimal string of epoch milliseconds.
 */
package com.dalvovex.kuku.utils;

public class TimeUtil {

    /**
     * 当前时间, 毫秒
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}

package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Toutiao event SDK, which no registry serves: it sends nothing and keeps each
 * call, in order, in {@link #calls} (method name first, then the arguments).
 */
public class EventUtils {

    public static final List<List<Object>> calls = new ArrayList<>();

    public static void setRegister(String method, boolean isSuccess) {
        calls.add(Arrays.<Object>asList("setRegister", method, isSuccess));
    }

    public static void setLogin(String method, boolean isSuccess) {
        calls.add(Arrays.<Object>asList("setLogin", method, isSuccess));
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        calls.add(Arrays.<Object>asList("setPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount));
    }
}

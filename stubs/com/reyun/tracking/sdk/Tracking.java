package com.reyun.tracking.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Reyun tracking SDK, which no registry serves: it sends nothing and keeps each
 * call, in order, in {@link #calls} (method name first, then the arguments).
 */
public class Tracking {

    public static final List<List<Object>> calls = new ArrayList<>();

    public static void setRegisterWithAccountID(String accountId) {
        calls.add(Arrays.<Object>asList("setRegisterWithAccountID", accountId));
    }

    public static void setLoginSuccessBusiness(String accountId) {
        calls.add(Arrays.<Object>asList("setLoginSuccessBusiness", accountId));
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
        calls.add(Arrays.<Object>asList("setPayment", orderId, paymentType, currencyType, amount));
    }

    public static void setEvent(String eventId) {
        calls.add(Arrays.<Object>asList("setEvent", eventId));
    }

    public static void setOrder(String orderId, String orderName, float amount) {
        calls.add(Arrays.<Object>asList("setOrder", orderId, orderName, amount));
    }
}

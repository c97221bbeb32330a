package com.obnetia.framework.callback;

import java.util.SortedMap;

/**
 * The one-click login's answer: the status with the token's fields, or a failure.
 */
public interface JiYanCallback {
    /**
     * params is a SortedMap, so its fields iterate in key order.
     */
    void getPhone(String status, SortedMap<String, String> params);

    void fail();
}

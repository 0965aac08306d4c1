package com.huawei.hms.common;

/** Stand-in for the HMS SDK's ApiException (HMS is not served). */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}

/*
 * STAND-IN for the HMS SDK's ApiException (HMS is not served).
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}

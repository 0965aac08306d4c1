package com.ym.ecpark.o2ostore.bean;

/** The API's answer: {code, message, data}; data stays raw JSON text for the caller to read. */
public class ApiResponse {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

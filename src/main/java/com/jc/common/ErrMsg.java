package com.jc.common;

/** An error handed to a BaseCallback: the cashbox's code and message, not parcelled. */
public class ErrMsg {

	String errorCode;
	String errorMsg;

	public ErrMsg(String errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}

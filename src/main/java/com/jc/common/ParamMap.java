package com.jc.common;

/** One app-server call for BaseServer: method code, payload and the progress dialog's texts. */
public class ParamMap {

	String method;
	Object data;
	String title;
	String message;
	String error;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

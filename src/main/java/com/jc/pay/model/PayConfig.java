/*
 * A serializable bean of the store's payment settings: an application code, a merchant number, the
 * store name, a user key and an order title. Each is a String with a plain getter and setter and
 * no checks.
 */
package com.jc.pay.model;

import java.io.Serializable;

/** The store's cashbox keys and receipt texts (40400). */
public class PayConfig implements Serializable {

	/**
	 * Changing this value stops older serialized copies from being read back.
	 */
	private static final long serialVersionUID = -1838296419126498553L;

	String appCode;
	String merchantNo;
	String storeName;
	String userKey;
	String orderTitle;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
}

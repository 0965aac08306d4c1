/*
 * Serializable data holder for one record pairing a registered user with a store, with the latest
 * message text, its update time and two logo URLs. Fields are package-private, and every accessor
 * reads or writes its field directly, with no checks or copying.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;

public class QandARegUser implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -4710631070697081293L;
	String id;
	String regUserId;
	String regUserName;
	String storeId;
	/**
	 * The same Date object is stored and returned, so a caller who mutates it changes this
	 * record's lastUpdateDate.
	 */
	Date   lastUpdateDate;
	String lastMsg;
	String regUserLogoUrl;
	String storeLogoUrl;
	public String getRegUserLogoUrl() {
		return regUserLogoUrl;
	}
	public void setRegUserLogoUrl(String regUserLogoUrl) {
		this.regUserLogoUrl = regUserLogoUrl;
	}
	public String getStoreLogoUrl() {
		return storeLogoUrl;
	}
	public void setStoreLogoUrl(String storeLogoUrl) {
		this.storeLogoUrl = storeLogoUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getRegUserId() {
		return regUserId;
	}
	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}
	public String getRegUserName() {
		return regUserName;
	}
	public void setRegUserName(String regUserName) {
		this.regUserName = regUserName;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
}

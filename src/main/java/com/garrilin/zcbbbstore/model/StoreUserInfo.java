package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class StoreUserInfo implements Serializable {
	String id;
	String loginId;
	String password;
	String userName;
	String storeId;
	String storeName;
	String isPush;
	/** the user's rights as numbers separated by commas, e.g. "1,4" */
	String rights;
	StoreInfo storeInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getIsPush() {
		return isPush;
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}

	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfo storeInfo) {
		this.storeInfo = storeInfo;
	}

	public boolean hasRight(int right) {
		if (rights == null)
			return false;
		for (String r : rights.split(",")) {
			if (r.trim().equals(String.valueOf(right)))
				return true;
		}
		return false;
	}
}

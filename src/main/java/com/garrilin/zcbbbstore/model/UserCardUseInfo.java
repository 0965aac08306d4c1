package com.garrilin.zcbbbstore.model;

import java.util.List;

public class UserCardUseInfo {
	String userCardInfoId;
	String cardSn;
	String storeId;
	String carPlateNo;
	List<UserCardUseInfoItem> userCardUseInfoItems;

	public String getUserCardInfoId() {
		return userCardInfoId;
	}

	public void setUserCardInfoId(String userCardInfoId) {
		this.userCardInfoId = userCardInfoId;
	}

	public String getCardSn() {
		return cardSn;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getCarPlateNo() {
		return carPlateNo;
	}

	public void setCarPlateNo(String carPlateNo) {
		this.carPlateNo = carPlateNo;
	}

	public List<UserCardUseInfoItem> getUserCardUseInfoItems() {
		return userCardUseInfoItems;
	}

	public void setUserCardUseInfoItems(List<UserCardUseInfoItem> userCardUseInfoItems) {
		this.userCardUseInfoItems = userCardUseInfoItems;
	}
}

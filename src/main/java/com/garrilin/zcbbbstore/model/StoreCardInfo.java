/*
 * Describes a card a store sells, either a stored-value card or a package card counted by uses,
 * with its prices, time limit, sales count, sale status and item list. Two static maps, built once
 * when the class is initialized, turn the status and card type codes into labels. getStatusTxt and
 * getCardTypeName read those maps using the current field values on each call.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreCardInfo implements Serializable{

	private static final long serialVersionUID = -8353663308845515300L;
	public static final Integer STATUS_VALID = 1;	//在售
	public static final Integer STATUS_INVALID = 0; //停售
	public static final Integer CardType_Money = 1;		//充值卡
	public static final Integer CardType_Quanlity = 0;		//套餐次卡, 不需要充值
	/**
	 * Keys are the string forms of the Integer codes, so 1 is stored as "1"; a lookup with any
	 * other code returns null.
	 */
	public static Map<String, String> statusMap = new LinkedHashMap<String, String >();
	public static Map<String, String> cardTypeMap;

	static {
		statusMap.put(STATUS_VALID+"", "在售");
		statusMap.put(STATUS_INVALID+"", "停售");
		
		// Entries go in package card first, so iterating the map lists code 0 before code 1.
		cardTypeMap = new LinkedHashMap<String, String >();
		cardTypeMap.put(CardType_Quanlity+"", "套餐次卡");
		cardTypeMap.put(CardType_Money+"", "充值卡");
	}

	Integer id;
	String storeId;
	String storeName;
	String name;
	Integer timeLimit;//时限
	Double soldPrice;	//销售价
	Double valuePrice;  //实际价值
	String picUrl;
	Integer soldQuantity;//已销售数量
	Integer status;
	Date createdDate;
	Date stopDate;	//停售日期
	String memoInfo;
	Date updateDate;
	/**
	 * The setter keeps the caller's list reference rather than a copy of the list.
	 */
	List<StoreCardInfoItem> storeCardInfoItems;
	String statusTxt;
	Integer cardType; 	//0：套餐次卡，  1/充值卡
	Double remainMoney;  //卡可使用余额

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}
	public Double getSoldPrice() {
		return soldPrice;
	}
	public void setSoldPrice(Double soldPrice) {
		this.soldPrice = soldPrice;
	}
	public Double getValuePrice() {
		return valuePrice;
	}
	public void setValuePrice(Double valuePrice) {
		this.valuePrice = valuePrice;
	}

	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public Integer getSoldQuantity() {
		return soldQuantity;
	}
	public void setSoldQuantity(Integer soldQuantity) {
		this.soldQuantity = soldQuantity;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public Date getStopDate() {
		return stopDate;
	}
	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}
	public String getMemoInfo() {
		return memoInfo;
	}
	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}
	public List<StoreCardInfoItem> getStoreCardInfoItems() {
		return storeCardInfoItems;
	}
	public void setStoreCardInfoItems(List<StoreCardInfoItem> storeCardInfoItems) {
		this.storeCardInfoItems = storeCardInfoItems;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * Recomputes the label from status and overwrites statusTxt every time, so a value passed to
	 * setStatusTxt is lost on the next read. A null status turns into the key "null", which is not
	 * in the map, so the result is null.
	 */
	public String getStatusTxt() {
		statusTxt = statusMap.get(status+"");
		return statusTxt;
	}
	public void setStatusTxt(String statusTxt) {
		this.statusTxt = statusTxt;
	}
	public Integer getCardType() {
		return cardType;
	}
	public void setCardType(Integer cardType) {
		this.cardType = cardType;
	}
	public Double getRemainMoney() {
		return remainMoney;
	}
	public void setRemainMoney(Double remainMoney) {
		this.remainMoney = remainMoney;
	}

	/**
	 * Uses the same lookup scheme as getStatusTxt: cardType 1 becomes "1" and maps to the
	 * stored-value label, while a null cardType yields null.
	 */
	public String getCardTypeName(){
		return cardTypeMap.get(cardType+"");
	}
}

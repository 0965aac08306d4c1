/*
 * Serializable data holder for one coupon record: ids, store and user fields, dates, money amounts
 * and integer codes. Besides plain accessors it turns the status code into a display label through
 * a static map that is filled once when the class is initialized. It also defines the int
 * constants used as status keys and as the two values of notUseInDiscountItems.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CouponDetail implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing it breaks reading older serialized forms.
	 */
	private static final long serialVersionUID = 7080089849948114543L;
	String id;
	String couponInfoId;
	String orderInfoId;
	String orderInfoSn;
	String name;
	String storeId;
	String storeName;
	Integer couponKey;
	Integer couponSn;
	String forServiceTypes;
	String forServiceTypesDisplayText;
	String regUserId;
	String regUserTelephone;
	Integer isMember;
	Date gotDate;
	Date expiryDate;
	/**
	 * Kept as a String, unlike gotDate and expiryDate, so no parsing or formatting happens here;
	 * the setter's text is returned unchanged.
	 */
	String usedDate;
	/**
	 * The amounts are boxed Doubles that start as null, so unboxing an unset amount in arithmetic
	 * throws NullPointerException.
	 */
	Double orderMoney;
	Double thresholdMoney;
	Double cutDownMoney;
	Integer status;
	Integer notUseInDiscountItems;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public Integer getCouponKey() {
		return couponKey;
	}
	public void setCouponKey(Integer couponKey) {
		this.couponKey = couponKey;
	}
	public Integer getCouponSn() {
		return couponSn;
	}
	public void setCouponSn(Integer couponSn) {
		this.couponSn = couponSn;
	}
	public String getForServiceTypes() {
		return forServiceTypes;
	}
	public void setForServiceTypes(String forServiceTypes) {
		this.forServiceTypes = forServiceTypes;
	}
	public String getForServiceTypesDisplayText() {
		return forServiceTypesDisplayText;
	}
	public void setForServiceTypesDisplayText(String forServiceTypesDisplayText) {
		this.forServiceTypesDisplayText = forServiceTypesDisplayText;
	}
	public String getRegUserId() {
		return regUserId;
	}
	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}
	public String getRegUserTelephone() {
		return regUserTelephone;
	}
	public void setRegUserTelephone(String regUserTelephone) {
		this.regUserTelephone = regUserTelephone;
	}
	public Integer getIsMember() {
		return isMember;
	}
	public void setIsMember(Integer isMember) {
		this.isMember = isMember;
	}
	public Date getGotDate() {
		return gotDate;
	}
	public void setGotDate(Date gotDate) {
		this.gotDate = gotDate;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getUsedDate() {
		return usedDate;
	}
	public void setUsedDate(String usedDate) {
		this.usedDate = usedDate;
	}
	public Double getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(Double orderMoney) {
		this.orderMoney = orderMoney;
	}
	public String getOrderInfoId() {
		return orderInfoId;
	}
	public void setOrderInfoId(String orderInfoId) {
		this.orderInfoId = orderInfoId;
	}
	public String getOrderInfoSn() {
		return orderInfoSn;
	}
	public void setOrderInfoSn(String orderInfoSn) {
		this.orderInfoSn = orderInfoSn;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Looks up the current status in statusMap. A null status, or a code with no entry, gives
	 * null: status 2 returns the label stored for STATUS_Used, while status 5 returns null. The
	 * check on statusMap matters because the field is not final and can be set to null.
	 */
	public String getStatusText() {
		return statusMap != null ? statusMap.get(status) : null;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getCouponInfoId() {
		return couponInfoId;
	}
	public void setCouponInfoId(String couponInfoId) {
		this.couponInfoId = couponInfoId;
	}
	public Double getThresholdMoney() {
		return thresholdMoney;
	}
	public void setThresholdMoney(Double thresholdMoney) {
		this.thresholdMoney = thresholdMoney;
	}
	public Double getCutDownMoney() {
		return cutDownMoney;
	}
	public void setCutDownMoney(Double cutDownMoney) {
		this.cutDownMoney = cutDownMoney;
	}
	/**
	 * These four codes, -1 to 2, are the keys of statusMap; a new status needs a matching put in
	 * the static block, or getStatusText returns null for it.
	 */
	static final public int STATUS_Expired=-1;
	static final public int STATUS_NotAvailable=0;
	static final public int STATUS_Available=1;
	static final public int STATUS_Used=2;
	/**
	 * Static, so it is shared by every instance and left out of serialization; because it is
	 * neither final nor private, any class in this package could replace it or change its entries.
	 */
	static Map<Integer, String> statusMap = null;
	static {
		// Runs once when the class is initialized and stores one label for each status constant;
		// the labels are written as Unicode escapes.
		statusMap = new HashMap<Integer, String>();
		statusMap.put(STATUS_Expired, "\u5df2\u8fc7\u671f");
		statusMap.put(STATUS_NotAvailable, "\u672a\u751f\u6548");
		statusMap.put(STATUS_Available, "\u53ef\u7528");
		statusMap.put(STATUS_Used, "\u5df2\u7528");
	}
	public Integer getNotUseInDiscountItems() {
		return notUseInDiscountItems;
	}
	public void setNotUseInDiscountItems(Integer notUseInDiscountItems) {
		this.notUseInDiscountItems = notUseInDiscountItems;
	}
	/**
	 * The two values for notUseInDiscountItems; that field is a nullable Integer, so an unset
	 * value matches neither of them.
	 */
	static public final int CanUseInDiscountItem=0;
	static public final int NOUseInDiscountItem=1;
}

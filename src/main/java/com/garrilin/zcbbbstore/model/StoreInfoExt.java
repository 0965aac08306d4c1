/*
 * Holds per-store settings: WeChat payment merchant data, switches stored as the strings "1" and
 * "0", the member ids to notify when work finishes, the default plate prefix and a second set of
 * box credentials. getDefCtiyPrefix fills in a fallback prefix when none is set.
 * encryptStoreInfoExt4StoreUser clears the payment fields on this same instance.
 */
package com.garrilin.zcbbbstore.model;

import com.garrilin.zcbbbstore.util.HlpUtils;

import java.io.Serializable;

public class StoreInfoExt implements Serializable{
	/**
	 * String flag values for the switch fields below, which are kept as strings rather than
	 * booleans.
	 */
	public static final String SWITCH_ON = "1";
	public static final String SWITCH_OFF = "0";

	public static final String SmsSendPauseYes = "1";

	public static final String PREFIX_DEF = "粤";		//默认车牌号的前缀

	private static final long serialVersionUID = 2817506164499366550L;
	String id;
	String wxMchId;
	String wxPaidKey;
	/**
	 * A boxed Boolean, so it can be null as well as true or false.
	 */
	Boolean isSupportPay;
	String canFinishOneItem;		//是否可以按工单项分别完工
	String canProductOrderCopy;		//是否可以为同一辆车生产多个复制工单
	String finishMsg2MemberIds;		//需要发送完工短信给这些用户,用逗号分隔, 用户的Id
	String smsSendPause;		//是否临时暂停发送短信, 1是
	String canViewContactInfo;		//是否可以查看手机号
	String defCtiyPrefix;	//默认的车牌号的城市前缀

	String hasManage;
	String boxMchId;
	String boxApiKey;
	String boxAppCode;
	String boxMd5;
	String hasUc2d;		//自动识别
	
	public void encryptStoreInfoExt(){
	}
	/**
	 * Sets the WeChat merchant id and payment key to null in place, so the caller's object itself
	 * loses them; the other fields keep their values.
	 */
	public void encryptStoreInfoExt4StoreUser(){
		wxMchId = null;
		wxPaidKey = null;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWxMchId() {
		return wxMchId;
	}
	public void setWxMchId(String wxMchId) {
		this.wxMchId = wxMchId;
	}
	public String getWxPaidKey() {
		return wxPaidKey;
	}
	public void setWxPaidKey(String wxPaidKey) {
		this.wxPaidKey = wxPaidKey;
	}
	public Boolean getIsSupportPay() {
		return isSupportPay;
	}
	public void setIsSupportPay(Boolean isSupportPay) {
		this.isSupportPay = isSupportPay;
	}
	public String getCanFinishOneItem() {
		return canFinishOneItem;
	}
	public void setCanFinishOneItem(String canFinishOneItem) {
		this.canFinishOneItem = canFinishOneItem;
	}
	public String getCanProductOrderCopy() {
		return canProductOrderCopy;
	}
	public void setCanProductOrderCopy(String canProductOrderCopy) {
		this.canProductOrderCopy = canProductOrderCopy;
	}
	public String getFinishMsg2MemberIds() {
		return finishMsg2MemberIds;
	}
	public void setFinishMsg2MemberIds(String finishMsg2MemberIds) {
		this.finishMsg2MemberIds = finishMsg2MemberIds;
	}
	public String getSmsSendPause() {
		return smsSendPause;
	}
	public void setSmsSendPause(String smsSendPause) {
		this.smsSendPause = smsSendPause;
	}
	public String getCanViewContactInfo() {
		return canViewContactInfo;
	}
	public void setCanViewContactInfo(String canViewContactInfo) {
		this.canViewContactInfo = canViewContactInfo;
	}
	/**
	 * When the stored prefix is empty by HlpUtils.isEmpty, the default is written into the field
	 * before it is returned. The first read therefore also changes the object, and later reads and
	 * serialization see the default.
	 */
	public String getDefCtiyPrefix() {
		if(HlpUtils.isEmpty(defCtiyPrefix)){
			defCtiyPrefix = PREFIX_DEF;
		}
		return defCtiyPrefix;
	}
	/**
	 * An empty value set here does not last: the next getDefCtiyPrefix call replaces it with
	 * PREFIX_DEF.
	 */
	public void setDefCtiyPrefix(String defCtiyPrefix) {
		this.defCtiyPrefix = defCtiyPrefix;
	}
	public String getHasManage() {
		return hasManage;
	}
	public void setHasManage(String hasManage) {
		this.hasManage = hasManage;
	}
	public String getBoxMchId() {
		return boxMchId;
	}
	public void setBoxMchId(String boxMchId) {
		this.boxMchId = boxMchId;
	}
	public String getBoxApiKey() {
		return boxApiKey;
	}
	public void setBoxApiKey(String boxApiKey) {
		this.boxApiKey = boxApiKey;
	}
	public String getBoxAppCode() {
		return boxAppCode;
	}
	public void setBoxAppCode(String boxAppCode) {
		this.boxAppCode = boxAppCode;
	}
	public String getBoxMd5() {
		return boxMd5;
	}
	public void setBoxMd5(String boxMd5) {
		this.boxMd5 = boxMd5;
	}
	public String getHasUc2d() {
		return hasUc2d;
	}
	public void setHasUc2d(String hasUc2d) {
		this.hasUc2d = hasUc2d;
	}
}

/*
 * A serializable bean for one cashbox pay order, with a getter and a setter per field. The source
 * fields say which record is being paid, and the two amounts are Integer cents. The remaining
 * strings carry the token, order numbers, times and signature. None of these is checked or
 * converted here.
 */
package com.jc.pay.model;

import java.io.Serializable;

/** A cashbox pay order: the 40230 request (source and amounts in cents) and the signed order it answers. */
public class BoxPayOrderInfo implements Serializable {

	/**
	 * Changing this value makes serialized copies written with the old value unreadable.
	 */
	private static final long serialVersionUID = 6211404872046739208L;

	String sourceId;// 1 产品订单, 2 业务订单, 3 记一笔 的id
	Integer sourceType;
	String sourceName;
	/**
	 * Integer cents cap at Integer.MAX_VALUE, which is about 21.47 million yuan. An amount of
	 * 12.34 yuan is stored as 1234.
	 */
	Integer orderMoney;// 实收(分)
	Integer orderAmount;// 支付(分)
	String token;
	String transactionId;
	String orderNo;
	String orderTime;
	String callbackUrl;
	String cutOffTime;
	String resv;
	/**
	 * Kept as a plain string; no signing or checking happens in this class.
	 */
	String sign;
	String outTradeNo;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public Integer getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(Integer orderMoney) {
		this.orderMoney = orderMoney;
	}

	public Integer getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(Integer orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getCutOffTime() {
		return cutOffTime;
	}

	public void setCutOffTime(String cutOffTime) {
		this.cutOffTime = cutOffTime;
	}

	public String getResv() {
		return resv;
	}

	public void setResv(String resv) {
		this.resv = resv;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
}

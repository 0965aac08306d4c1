/*
 * A serializable bean describing one payment to collect: a title, the service it belongs to, a pay
 * type and two Long amounts. The fields are boxed, so unset ones are null and callers must check
 * them before unboxing.
 */
package com.jc.pay.model;

import java.io.Serializable;

/** What PayViewActivity is asked to collect; money in cents. */
public class PayOrder implements Serializable {

	private static final long serialVersionUID = 4413309265113905671L;

	/**
	 * The only pay-type code named here. Writing payType == PAY_TYPE_INPUT unboxes the Integer and
	 * throws when it is null.
	 */
	public static final int PAY_TYPE_INPUT = 1;

	String title;
	Integer serviceType;
	String serviceId;
	String serviceName;
	Integer payType;// PAY_TYPE_INPUT: the amount to pay may be typed
	/**
	 * Long cents, so 5.00 yuan is stored as 500.
	 */
	Long orderMoney;
	Long orderAmount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public Long getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(Long orderMoney) {
		this.orderMoney = orderMoney;
	}

	public Long getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(Long orderAmount) {
		this.orderAmount = orderAmount;
	}
}

/*
 * Serializable business order record. It holds store and order number, service type, creator,
 * collator and canceller details, order state, payment types, a list of BusinessOrderPay records
 * and money amounts as Long. Constants give the status, order status and service type codes.
 * getServiceTypeName(Integer) maps a service type code to a label without touching the stored
 * serviceTypeName field.
 */
package com.jc.pay.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 
 * 业务订单
 * 
 */
public class BusinessOrderInfo implements Serializable {

	private static final long serialVersionUID = -6296567779505049600L;

	/**
	 * Flags here are strings, unlike the int BOOL_TRUE in BaseInfo, matching String fields such as
	 * hasCreated.
	 */
	public static final String BOOL_TRUE = "1";
	public static final String BOOL_FALSE = "0";

	public static final int STATUS_EFFECTIVE = 1;
	public static final int STATUS_INVALID = -1;
	public static final int STATUS_DELETE = -2;

	/**
	 * Order progress codes, kept separate from the STATUS_* record status codes.
	 */
	public static final int ORDER_STATUS_DOING = 0;
	public static final int ORDER_STATUS_DONE = 1;
	public static final int ORDER_STATUS_INVALID = -1;

	/**
	 * Service type codes; getServiceTypeName(Integer) gives their labels.
	 */
	public static final int SERVICE_TYPE_PAYMENT = 0;
	public static final int SERVICE_TYPE_CARD = 1;
	public static final int SERVICE_TYPE_CARDRECHARGE = 2;

	/**
	 * 获取业务服务类型名称
	 */
	public String getServiceTypeName(Integer serviceType) {
		// Unknown codes return this empty string, e.g. 5 gives "". A null argument throws
		// NullPointerException when unboxed for the switch.
		String serviceTypeName = "";
		switch (serviceType) {
		// 0:直接付款、1：会员卡开立、2：会员卡充值
		case SERVICE_TYPE_PAYMENT:
			serviceTypeName = "直接付款";
			break;
		case SERVICE_TYPE_CARD:
			serviceTypeName = "会员卡开立";
			break;
		case SERVICE_TYPE_CARDRECHARGE:
			serviceTypeName = "会员卡充值";
			break;
		}
		return serviceTypeName;
	}

	String id;
	// 门店Id
	String storeId;
	// 订单号
	String orderSn;
	// 服务类型
	Integer serviceType;
	// 服务类型名称
	String serviceTypeName;
	// 业务外键
	String serviceId;
	// 内容
	String serviceMemo;
	// 服务描述
	String serviceRemark;
	// 服务数据
	String serviceData;
	// 创建时间
	Date createdDate;
	// 创建人ID
	String creatorId;
	// 创建人用户名
	String creatorName;
	// 核对时间
	Date collatorDate;
	// 核对人ID
	String collatorId;
	// 核对人用户名
	String collatorName;
	// 注销时间
	Date cancelDate;
	// 注销人ID
	String cancelUserId;
	// 注销人用户名
	String cancelUserName;
	// 订单状态 0：进行中、1：已完成
	Integer orderStatus;
	// 支付方式
	String payTypes;
	// 支付方式名称
	String payTypesName;
	// 是否已经生成会员卡
	String hasCreated;

	/**
	 * 支付记录
	 */
	List<BusinessOrderPay> pays;
	/**
	 * 原金额
	 */
	Long orderMoney;

	/**
	 * 优惠金额
	 */
	Long derateMoney;

	/**
	 * 实收金额
	 */
	Long actualMoney;

	/**
	 * 总支付金额
	 */
	Long payMoney;

	/**
	 * 实际已支付金额
	 */
	Long paidMoney;

	/**
	 * 未支付金额
	 */
	Long unpaidMoney;

	/**
	 * Boxed like the other numeric fields, so it stays null until set.
	 */
	Integer status;

	/**
	 * 交易流水号
	 */
	private String serviceTradeNo;


	/**
	 * 支付类型
	 */
	private Integer payType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * This no-argument overload returns the stored field. Setting serviceType does not update it;
	 * only setServiceTypeName does.
	 */
	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceMemo() {
		return serviceMemo;
	}

	public void setServiceMemo(String serviceMemo) {
		this.serviceMemo = serviceMemo;
	}

	public String getServiceRemark() {
		return serviceRemark;
	}

	public void setServiceRemark(String serviceRemark) {
		this.serviceRemark = serviceRemark;
	}

	public String getServiceData() {
		return serviceData;
	}

	public void setServiceData(String serviceData) {
		this.serviceData = serviceData;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCollatorDate() {
		return collatorDate;
	}

	public void setCollatorDate(Date collatorDate) {
		this.collatorDate = collatorDate;
	}

	public String getCollatorId() {
		return collatorId;
	}

	public void setCollatorId(String collatorId) {
		this.collatorId = collatorId;
	}

	public String getCollatorName() {
		return collatorName;
	}

	public void setCollatorName(String collatorName) {
		this.collatorName = collatorName;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	public String getCancelUserId() {
		return cancelUserId;
	}

	public void setCancelUserId(String cancelUserId) {
		this.cancelUserId = cancelUserId;
	}

	public String getCancelUserName() {
		return cancelUserName;
	}

	public void setCancelUserName(String cancelUserName) {
		this.cancelUserName = cancelUserName;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(String payTypes) {
		this.payTypes = payTypes;
	}

	public String getPayTypesName() {
		return payTypesName;
	}

	public void setPayTypesName(String payTypesName) {
		this.payTypesName = payTypesName;
	}

	public String getHasCreated() {
		return hasCreated;
	}

	public void setHasCreated(String hasCreated) {
		this.hasCreated = hasCreated;
	}

	public List<BusinessOrderPay> getPays() {
		return pays;
	}

	/**
	 * Stores the given list reference as is, so later changes to that list show up in this order.
	 */
	public void setPays(List<BusinessOrderPay> pays) {
		this.pays = pays;
	}

	public Long getOrderMoney() {
		return orderMoney;
	}

	/**
	 * Each money setter stores its value alone. No sum such as derate plus actual is checked
	 * against orderMoney.
	 */
	public void setOrderMoney(Long orderMoney) {
		this.orderMoney = orderMoney;
	}

	public Long getDerateMoney() {
		return derateMoney;
	}

	public void setDerateMoney(Long derateMoney) {
		this.derateMoney = derateMoney;
	}

	public Long getActualMoney() {
		return actualMoney;
	}

	public void setActualMoney(Long actualMoney) {
		this.actualMoney = actualMoney;
	}

	public Long getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(Long payMoney) {
		this.payMoney = payMoney;
	}

	public Long getPaidMoney() {
		return paidMoney;
	}

	/**
	 * paidMoney and unpaidMoney are separate fields; neither is derived from payMoney or the pays
	 * list.
	 */
	public void setPaidMoney(Long paidMoney) {
		this.paidMoney = paidMoney;
	}

	public Long getUnpaidMoney() {
		return unpaidMoney;
	}

	public void setUnpaidMoney(Long unpaidMoney) {
		this.unpaidMoney = unpaidMoney;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getServiceTradeNo() {
		return serviceTradeNo;
	}

	public void setServiceTradeNo(String serviceTradeNo) {
		this.serviceTradeNo = serviceTradeNo;
	}


	public Integer getPayType() {
		return payType;
	}

	/**
	 * Kept apart from payTypes; changing one never changes the other.
	 */
	public void setPayType(Integer payType) {
		this.payType = payType;
	}
}

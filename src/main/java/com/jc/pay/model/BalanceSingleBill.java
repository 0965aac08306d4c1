/*
 * A serializable record of one income or expense entry, written as a plain bean with a getter and
 * a setter per field. Amounts are Double yuan and dates are java.util.Date. Every number is a
 * boxed Integer or Double, so any field may be null until it is set.
 */
package com.jc.pay.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A single bill (记一笔) as saved by 7511 and updated by 7514; money in yuan. */
public class BalanceSingleBill implements Serializable {

	/**
	 * Fixed so that stored serialized copies stay readable. Changing it makes copies written with
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3290143874528640175L;

	String id;
	String storeId;
	Integer billType;// 收入0 或支出1
	String subjectId;// 收支主题id
	String billSubject;// 收支主题名称
	/**
	 * Double carries binary rounding (0.1+0.2 is not exactly 0.3), so sums of amounts may need
	 * rounding before display or before conversion to cents.
	 */
	Double payMoney;// 金额(元)
	Integer autoPay;// 0 只保存, 1 已支付
	Integer payType;
	Date payDate;
	Integer paidStatus;
	Date paidDate;
	String memoInfo;
	Integer status;
	String creatorId;
	String creatorName;
	Date createDate;
	List<PaidModeInfo> paidModeInfos;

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

	public Integer getBillType() {
		return billType;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getBillSubject() {
		return billSubject;
	}

	public void setBillSubject(String billSubject) {
		this.billSubject = billSubject;
	}

	public Double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(Double payMoney) {
		this.payMoney = payMoney;
	}

	public Integer getAutoPay() {
		return autoPay;
	}

	public void setAutoPay(Integer autoPay) {
		this.autoPay = autoPay;
	}

	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public Integer getPaidStatus() {
		return paidStatus;
	}

	public void setPaidStatus(Integer paidStatus) {
		this.paidStatus = paidStatus;
	}

	public Date getPaidDate() {
		return paidDate;
	}

	public void setPaidDate(Date paidDate) {
		this.paidDate = paidDate;
	}

	public String getMemoInfo() {
		return memoInfo;
	}

	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public List<PaidModeInfo> getPaidModeInfos() {
		return paidModeInfos;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up in this bill.
	 */
	public void setPaidModeInfos(List<PaidModeInfo> paidModeInfos) {
		this.paidModeInfos = paidModeInfos;
	}
}

/*
 * Serializable store record for one bill subject. It holds a name, a use count, an income or
 * expense type and create and update dates. BillTypeMap turns a type code into its display label.
 */
package com.jc.pay.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class BalanceBillSubject implements Serializable {

	private static final long serialVersionUID = 5597014513318622729L;

	public static final int BillTypeIncome = 0;
	public static final int BillTypePaid = 1;
	/**
	 * Keys are the codes as strings, e.g. "1" for BillTypePaid. The LinkedHashMap keeps income
	 * before expense when iterated. The map is public, static and mutable.
	 */
	public static Map<String, String> BillTypeMap = new LinkedHashMap<String, String>();
	static {
		BillTypeMap.put(BillTypeIncome + "", "收入");
		BillTypeMap.put(BillTypePaid + "", "支出");
	}

	String id;// ID
	String storeId;// STORE_ID
	String billSubjectName;// BILL_SUBJECT_NAME
	/**
	 * Boxed Integer, so it may be null when the value was never set.
	 */
	Integer useNum;// USE_NUM
	/**
	 * Holds BillTypeIncome (0) or BillTypePaid (1) and is boxed, so it can be null.
	 */
	Integer billType;//收入或支出
	Date createDate;// CREATE_DATE
	Date updateDate;// UPDATE_DATE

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

	public String getBillSubjectName() {
		return billSubjectName;
	}

	public void setBillSubjectName(String billSubjectName) {
		this.billSubjectName = billSubjectName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getUseNum() {
		return useNum;
	}

	public void setUseNum(Integer useNum) {
		this.useNum = useNum;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Integer getBillType() {
		return billType;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

}

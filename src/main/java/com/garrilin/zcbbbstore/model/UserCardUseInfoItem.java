/*
 * Serializable line of a card usage: it names an item by its id and name and carries the remaining
 * count, the count used, the money used and a memo, all through plain accessors.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class UserCardUseInfoItem implements Serializable {
	
	
	private static final long serialVersionUID = -5564890469892691220L;

	String userCardInfoItemId;
	
	String name;
	
	/**
	 * Both counts start at 0 instead of null, so a new item reads 0 for each; usedMoney and
	 * memoInfo stay null until set.
	 */
	Integer remainQuantity =0;

	public String getUserCardInfoItemId() {
		return userCardInfoItemId;
	}

	public void setUserCardInfoItemId(String userCardInfoItemId) {
		this.userCardInfoItemId = userCardInfoItemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getUsedQuantity() {
		return usedQuantity;
	}

	public void setUsedQuantity(Integer usedQuantity) {
		this.usedQuantity = usedQuantity;
	}

	public Double getUsedMoney() {
		return usedMoney;
	}

	public void setUsedMoney(Double usedMoney) {
		this.usedMoney = usedMoney;
	}

	public String getMemoInfo() {
		return memoInfo;
	}

	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}
	
	

	public Integer getRemainQuantity() {
		return remainQuantity;
	}

	public void setRemainQuantity(Integer remainQuantity) {
		this.remainQuantity = remainQuantity;
	}

	Integer usedQuantity =0;   //已用次数
	Double  usedMoney;
	String  memoInfo;
}

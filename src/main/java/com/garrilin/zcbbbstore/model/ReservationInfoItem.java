package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class ReservationInfoItem implements Serializable {
	String name;
	String productInfoId;
	int beginTimeSn;
	int endTimeSn;
	int workWaterType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductInfoId() {
		return productInfoId;
	}

	public void setProductInfoId(String productInfoId) {
		this.productInfoId = productInfoId;
	}

	public int getBeginTimeSn() {
		return beginTimeSn;
	}

	public void setBeginTimeSn(int beginTimeSn) {
		this.beginTimeSn = beginTimeSn;
	}

	public int getEndTimeSn() {
		return endTimeSn;
	}

	public void setEndTimeSn(int endTimeSn) {
		this.endTimeSn = endTimeSn;
	}

	public int getWorkWaterType() {
		return workWaterType;
	}

	public void setWorkWaterType(int workWaterType) {
		this.workWaterType = workWaterType;
	}
}

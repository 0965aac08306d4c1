package com.garrilin.zcbbbstore.model;

public class StoreCarInform {
	int totalCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}

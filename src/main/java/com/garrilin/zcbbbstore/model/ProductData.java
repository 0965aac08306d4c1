package com.garrilin.zcbbbstore.model;

import java.util.List;

public class ProductData {
	int bizType;
	List<ProductInfo> productInfos;

	public int getBizType() {
		return bizType;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public List<ProductInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(List<ProductInfo> productInfos) {
		this.productInfos = productInfos;
	}
}

package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class ProductOrderItem implements Serializable {
	String name;
	Double price;
	Integer quantity;
	String productInfoId;
	String productInfoName;
	String operatorName;
	String userCardItemId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getProductInfoId() {
		return productInfoId;
	}

	public void setProductInfoId(String productInfoId) {
		this.productInfoId = productInfoId;
	}

	public String getProductInfoName() {
		return productInfoName;
	}

	public void setProductInfoName(String productInfoName) {
		this.productInfoName = productInfoName;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getUserCardItemId() {
		return userCardItemId;
	}

	public void setUserCardItemId(String userCardItemId) {
		this.userCardItemId = userCardItemId;
	}
}

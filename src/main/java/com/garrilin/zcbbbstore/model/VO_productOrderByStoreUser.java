/*
 * Serializable pair that carries one product order from the com.jc.pay model together with one
 * StoreUserInfo, so both can be passed or returned as a single object; it holds nothing else.
 */
package com.garrilin.zcbbbstore.model;

import com.jc.pay.model.ProductOrderInfo;

import java.io.Serializable;

public class VO_productOrderByStoreUser implements Serializable {
	private static final long serialVersionUID = 7698651515165279760L;
	private ProductOrderInfo productOrderInfo;
	private StoreUserInfo storeUserInfo;
	
	
	public ProductOrderInfo getProductOrderInfo() {
		return productOrderInfo;
	}
	public void setProductOrderInfo(ProductOrderInfo productOrderInfo) {
		this.productOrderInfo = productOrderInfo;
	}
	public StoreUserInfo getStoreUserInfo() {
		return storeUserInfo;
	}
	public void setStoreUserInfo(StoreUserInfo storeUserInfo) {
		this.storeUserInfo = storeUserInfo;
	}
	
	
}

/*
 * Serializable record pairing an id and a store id with two integer serial numbers, storeSn and
 * cardSn, exposed through plain getters and setters.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class UserCardInfo2d  implements Serializable{

	
	private static final long serialVersionUID = 7929548929462803833L;
	String id;
	
	/**
	 * Primitive ints, so storeSn and cardSn read as 0 until set, never null.
	 */
	int storeSn;
	
	int cardSn;
	
	String storeId;
	

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public int getStoreSn() {
		return storeSn;
	}


	public void setStoreSn(int storeSn) {
		this.storeSn = storeSn;
	}


	public int getCardSn() {
		return cardSn;
	}


	public void setCardSn(int cardSn) {
		this.cardSn = cardSn;
	}


	public String getStoreId() {
		return storeId;
	}


	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	
}

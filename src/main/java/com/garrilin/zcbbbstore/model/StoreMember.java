package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class StoreMember implements Serializable {
	String dataId;
	String storeId;
	String userName;
	String telephone;
	Integer myCarBrandId;
	Integer myCarSerialId;
	Integer myCarModelYearId;
	Integer myCarModelId;
	String myCarModelName;
	String myCarPlateNo;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Integer getMyCarBrandId() {
		return myCarBrandId;
	}

	public void setMyCarBrandId(Integer myCarBrandId) {
		this.myCarBrandId = myCarBrandId;
	}

	public Integer getMyCarSerialId() {
		return myCarSerialId;
	}

	public void setMyCarSerialId(Integer myCarSerialId) {
		this.myCarSerialId = myCarSerialId;
	}

	public Integer getMyCarModelYearId() {
		return myCarModelYearId;
	}

	public void setMyCarModelYearId(Integer myCarModelYearId) {
		this.myCarModelYearId = myCarModelYearId;
	}

	public Integer getMyCarModelId() {
		return myCarModelId;
	}

	public void setMyCarModelId(Integer myCarModelId) {
		this.myCarModelId = myCarModelId;
	}

	public String getMyCarModelName() {
		return myCarModelName;
	}

	public void setMyCarModelName(String myCarModelName) {
		this.myCarModelName = myCarModelName;
	}

	public String getMyCarPlateNo() {
		return myCarPlateNo;
	}

	public void setMyCarPlateNo(String myCarPlateNo) {
		this.myCarPlateNo = myCarPlateNo;
	}
}

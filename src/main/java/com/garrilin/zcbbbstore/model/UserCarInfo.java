/*
 * Describes one car belonging to a user: its model ids and model name, its plate, engine and
 * vehicle id numbers, its mileage, its insurance and registration dates, and the owning member's
 * id, name and phone. The class only stores the values set on it. No method derives one field from
 * another or checks them.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;

public class UserCarInfo implements Serializable {
	private static final long serialVersionUID = 8631333742501437660L;
	
	/**
	 * A primitive int, so a record whose id is never set reads as 0 rather than null.
	 */
	int recId;
	String userId;
	/**
	 * Starts at 0 rather than null, while the other Integer fields start as null.
	 */
	Integer isDefaultCar = 0;
	/**
	 * The four model ids are stored independently; nothing checks that they agree with each other
	 * or with myCarModelName.
	 */
	Integer myCarBrandId;
	Integer myCarSerialId;
	Integer myCarModelYearId;
	Integer myCarModelId;
	String myCarModelName;
	String myCarPlateNo;
	String carLogo;
	String engineNumber;
	String vehicleIdNumber;
	/**
	 * The mileages are nullable Doubles, and nothing requires lastMileage to be at least
	 * firstMileage.
	 */
	Double firstMileage;
	Double lastMileage;
	/**
	 * Dates are stored and returned by reference, so changing a Date obtained from a getter
	 * changes this object too.
	 */
	Date insuranceDate;
	Date registerDate;
	String carColor;
	String memoInfo;
	String memberName;
	String memberTelephone;

	/**
	 * memberId is set separately from userId, and nothing here links the two.
	 */
	String memberId;
	
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberTelephone() {
		return memberTelephone;
	}
	public void setMemberTelephone(String memberTelephone) {
		this.memberTelephone = memberTelephone;
	}

	public int getRecId() {
		return recId;
	}
	public void setRecId(int recId) {
		this.recId = recId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Integer getIsDefaultCar() {
		return isDefaultCar;
	}
	public void setIsDefaultCar(Integer isDefaultCar) {
		this.isDefaultCar = isDefaultCar;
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
	public String getCarLogo() {
		return carLogo;
	}
	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}
	public String getEngineNumber() {
		return engineNumber;
	}
	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
	public String getVehicleIdNumber() {
		return vehicleIdNumber;
	}
	public void setVehicleIdNumber(String vehicleIdNumber) {
		this.vehicleIdNumber = vehicleIdNumber;
	}
	public Double getFirstMileage() {
		return firstMileage;
	}
	public void setFirstMileage(Double firstMileage) {
		this.firstMileage = firstMileage;
	}
	public Double getLastMileage() {
		return lastMileage;
	}
	public void setLastMileage(Double lastMileage) {
		this.lastMileage = lastMileage;
	}
	public Date getInsuranceDate() {
		return insuranceDate;
	}
	public void setInsuranceDate(Date insuranceDate) {
		this.insuranceDate = insuranceDate;
	}
	public Date getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}
	public String getCarColor() {
		return carColor;
	}
	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}
	public String getMemoInfo() {
		return memoInfo;
	}
	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}

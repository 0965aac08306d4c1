/*
 * Records, for one store, one date and one numbered time slot, how many cars of each water kind
 * the store can take and how many are already booked. It only holds values; nothing here checks
 * that a reserved count stays within its capacity or that the counts are non-null.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class StoreReservationSummary implements Serializable{
	private static final long serialVersionUID = -4215442776124337147L;

	String id;
	String storeId;		//门店Id
	String storeName;		//门店名称
	/**
	 * The with-water and without-water pairs follow the same split as ServiceItemType's
	 * workWaterType, with each kind having its own capacity and reserved count.
	 */
	Integer capacityWithWater;		//可以接受泡水车的数量
	Integer capacityWithoutWater;		//可以接受不泡水车的数量
	/**
	 * An Integer date of the same type as ReservationInfo.theDate.
	 */
	Integer theDate;			//日期
	Integer serviceTimeSn;			//当日时间段的Sn, 从0开始
	String serviceTimeString;		//时间段的文字描述, 如上午
	/**
	 * The boxed counts start as null, not 0, until a setter is called.
	 */
	Integer reservedQuantityWithWater;			//已预约泡水车的数量
	Integer reservedQuantityWithoutWater;			//已预约不泡水车的数量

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
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public Integer getCapacityWithWater() {
		return capacityWithWater;
	}
	public void setCapacityWithWater(Integer capacityWithWater) {
		this.capacityWithWater = capacityWithWater;
	}
	public Integer getCapacityWithoutWater() {
		return capacityWithoutWater;
	}
	public void setCapacityWithoutWater(Integer capacityWithoutWater) {
		this.capacityWithoutWater = capacityWithoutWater;
	}
	public Integer getTheDate() {
		return theDate;
	}
	public void setTheDate(Integer theDate) {
		this.theDate = theDate;
	}
	public Integer getServiceTimeSn() {
		return serviceTimeSn;
	}
	public void setServiceTimeSn(Integer serviceTimeSn) {
		this.serviceTimeSn = serviceTimeSn;
	}
	public String getServiceTimeString() {
		return serviceTimeString;
	}
	public void setServiceTimeString(String serviceTimeString) {
		this.serviceTimeString = serviceTimeString;
	}
	public Integer getReservedQuantityWithWater() {
		return reservedQuantityWithWater;
	}
	public void setReservedQuantityWithWater(Integer reservedQuantityWithWater) {
		this.reservedQuantityWithWater = reservedQuantityWithWater;
	}
	public Integer getReservedQuantityWithoutWater() {
		return reservedQuantityWithoutWater;
	}
	public void setReservedQuantityWithoutWater(Integer reservedQuantityWithoutWater) {
		this.reservedQuantityWithoutWater = reservedQuantityWithoutWater;
	}
}

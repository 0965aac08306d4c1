/*
 * Holds one store booking as a serializable bean: who booked, which store, the date and time
 * window, the car plate, the booked service items and a numeric status with the times it changed.
 * A shared static map turns each status code into a display label. setStatus writes that label
 * into statusDispName at the moment the status is set, while getStatusName looks it up afresh on
 * every call. The two can differ if setStatusDispName is called later or the map changes after a
 * status was set.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReservationInfo implements Serializable{
	private static final long serialVersionUID = -4215442776124337147L;

	public static final int ReserveTypeNoOrder = 1;
	/**
	 * Status codes are boxed Integers, and the map keys below are their string forms, so 0 becomes
	 * "0" and Status_Cancel (-1) becomes "-1".
	 */
	public static final Integer Status_Reserved = 0;
	public static final Integer Status_Arrived = 1;
	public static final Integer Status_Completed = 2;

	public static final Integer Status_Cancel = -1;
	/**
	 * LinkedHashMap keeps insertion order, so iterating it gives reserved, arrived, completed,
	 * cancelled in that order; the map is public, static and not final, so a change to it affects
	 * every instance.
	 */
	public static Map<String, String> statusMap = new LinkedHashMap<String, String>();
	static {
		statusMap.put(Status_Reserved+"", "已预约");
		statusMap.put(Status_Arrived+"", "已到店");
		statusMap.put(Status_Completed+"", "已完成");
		statusMap.put(Status_Cancel+"", "已取消");
	}

	public static final Integer ADVANCE_RESERVATION_DAYS = 10;	//可以提前预约的天数
	String id;
	String orderSn;
	String regUserId;
	String regUserName;
	Date bookedDate;
	Integer theDate;
	String beginTime;
	String endTime;
	String telephone;
	String storeId;
	String storeName;
	Integer status;
	Date arrivedTime;
	Date completedTime;
	String tableNameSuffix;
	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * changes made through either show up in this object.
	 */
	List<ReservationInfoItem> items;
	String carPlateNo;		//车牌号
	String statusDispName;
	Integer serviceWorkDurationMins;	//服务所需要的工时数, 分钟数
	public String getId() {
		return id;
	}
	Integer reserveType;
	Date canceledTime;
	Long lastUpdatedTime;

	public void setId(String id) {
		this.id = id;
	}
	public String getRegUserId() {
		return regUserId;
	}
	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}
	public String getRegUserName() {
		return regUserName;
	}
	public void setRegUserName(String regUserName) {
		this.regUserName = regUserName;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public Date getBookedDate() {
		return bookedDate;
	}
	public void setBookedDate(Date bookedDate) {
		this.bookedDate = bookedDate;
	}
	public Integer getTheDate() {
		return theDate;
	}
	public void setTheDate(Integer theDate) {
		this.theDate = theDate;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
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
	public Integer getStatus() {
		return status;
	}
	/**
	 * Keeps statusDispName in step with status: null gives the unknown label, a known code gives
	 * its label, and a code missing from the map, such as 5, leaves statusDispName null.
	 */
	public void setStatus(Integer status) {
		this.status = status;
		if(status!=null){
			statusDispName = statusMap.get(status+"");
		}else{
			statusDispName = "未知";
		}
	}
	public String getTableNameSuffix() {
		return tableNameSuffix;
	}
	public void setTableNameSuffix(String tableNameSuffix) {
		this.tableNameSuffix = tableNameSuffix;
	}
	public List<ReservationInfoItem> getItems() {
		return items;
	}
	public void setItems(List<ReservationInfoItem> items) {
		this.items = items;
	}
	public String getCarPlateNo() {
		return carPlateNo;
	}
	public void setCarPlateNo(String carPlateNo) {
		this.carPlateNo = carPlateNo;
	}
	public String getStatusDispName() {
		return statusDispName;
	}
	public void setStatusDispName(String statusDispName) {
		this.statusDispName = statusDispName;
	}
	/**
	 * Looks the label up from the current status on each call rather than reading the cached
	 * statusDispName; for example, status 2 becomes key "2" and yields the completed label, and
	 * null status yields the unknown label.
	 */
	public String getStatusName(){
		return status!=null?statusMap.get(status+""):"未知";
	}
	public Integer getServiceWorkDurationMins() {
		return serviceWorkDurationMins;
	}
	public void setServiceWorkDurationMins(Integer serviceWorkDurationMins) {
		this.serviceWorkDurationMins = serviceWorkDurationMins;
	}
	public Integer getReserveType() {
		return reserveType;
	}
	public void setReserveType(Integer reserveType) {
		this.reserveType = reserveType;
	}
	public Date getArrivedTime() {
		return arrivedTime;
	}
	public void setArrivedTime(Date arrivedTime) {
		this.arrivedTime = arrivedTime;
	}
	public Date getCompletedTime() {
		return completedTime;
	}
	public void setCompletedTime(Date completedTime) {
		this.completedTime = completedTime;
	}
	public Date getCanceledTime() {
		return canceledTime;
	}
	public void setCanceledTime(Date canceledTime) {
		this.canceledTime = canceledTime;
	}
	public Long getLastUpdatedTime() {
		return lastUpdatedTime;
	}
	public void setLastUpdatedTime(Long lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

}

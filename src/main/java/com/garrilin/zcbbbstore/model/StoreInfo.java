package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class StoreInfo implements Serializable {
	public static final String FreeStatusFree = "1";
	public static final String FreeStatusNotFree = "0";
	String id;
	String name;
	String address;
	String city;
	String phone;
	String info;
	String agentBrands;
	String serviceScope;
	String logoUrl;
	String tag;
	String workTimeBegin;
	String workTimeEnd;
	String freeStatus;
	long setFreeTime;
	long currentServerTime;
	StoreInfoExt storeInfoExt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAgentBrands() {
		return agentBrands;
	}

	public void setAgentBrands(String agentBrands) {
		this.agentBrands = agentBrands;
	}

	public String getServiceScope() {
		return serviceScope;
	}

	public void setServiceScope(String serviceScope) {
		this.serviceScope = serviceScope;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getWorkTimeBegin() {
		return workTimeBegin;
	}

	public void setWorkTimeBegin(String workTimeBegin) {
		this.workTimeBegin = workTimeBegin;
	}

	public String getWorkTimeEnd() {
		return workTimeEnd;
	}

	public void setWorkTimeEnd(String workTimeEnd) {
		this.workTimeEnd = workTimeEnd;
	}

	public String getFreeStatus() {
		return freeStatus;
	}

	public void setFreeStatus(String freeStatus) {
		this.freeStatus = freeStatus;
	}

	public long getSetFreeTime() {
		return setFreeTime;
	}

	public void setSetFreeTime(long setFreeTime) {
		this.setFreeTime = setFreeTime;
	}

	public long getCurrentServerTime() {
		return currentServerTime;
	}

	public void setCurrentServerTime(long currentServerTime) {
		this.currentServerTime = currentServerTime;
	}

	public StoreInfoExt getStoreInfoExt() {
		return storeInfoExt;
	}

	public void setStoreInfoExt(StoreInfoExt storeInfoExt) {
		this.storeInfoExt = storeInfoExt;
	}
}

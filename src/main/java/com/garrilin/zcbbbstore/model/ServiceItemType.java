/*
 * Describes one kind of service a store offers: its business category, whether its labour needs
 * the car soaked in water, its sort position within the category, its duration in minutes and two
 * hot-spot markers. It carries no logic beyond getters and setters.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;

public class ServiceItemType implements Serializable{
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	public static int BIZ_TYPE_Meirong = 1;
	public static int BIZ_TYPE_Baoyang = 2;
	public static int BIZ_TYPE_Weixiu = 3;
	public static int BIZ_TYPE_Gaizhuang = 4;
	
	public static int WORK_TYPE_WITHOUTWATER = 0;	//不需要泡水的工时
	public static int WORK_TYPE_WITHWATER = 1;		//需要泡水的工时


	/**
	 * The default 0 matches none of the four BIZ_TYPE codes, so an item whose category is never
	 * set falls outside all of them.
	 */
	Integer bizType = 0;			//服务项目所属的类别， 1, 美容、 2、保养、 3、维修、 4、改装, 其他
	/**
	 * Defaults to 0, the same value as WORK_TYPE_WITHOUTWATER.
	 */
	Integer workWaterType = 0;			//工时类型, 0:不泡水、 1: 泡水
	Integer orderSn = 0;				//在同一个type中的排序、越小越靠前
	Integer serviceWorkDurationMins;		//服务所需要的工时数, 分钟数

	Integer reserveHot 	;		//可预约的热点
	Integer saveMoneyHot;		//省钱的热点
	
	boolean isSelected;
	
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
	public Integer getBizType() {
		return bizType;
	}
	public void setBizType(Integer bizType) {
		this.bizType = bizType;
	}
	public Integer getWorkWaterType() {
		return workWaterType;
	}
	public void setWorkWaterType(Integer workWaterType) {
		this.workWaterType = workWaterType;
	}
	public Integer getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(Integer orderSn) {
		this.orderSn = orderSn;
	}
	public Integer getServiceWorkDurationMins() {
		return serviceWorkDurationMins;
	}
	public void setServiceWorkDurationMins(Integer serviceWorkDurationMins) {
		this.serviceWorkDurationMins = serviceWorkDurationMins;
	}
	public Integer getReserveHot() {
		return reserveHot;
	}
	public void setReserveHot(Integer reserveHot) {
		this.reserveHot = reserveHot;
	}
	public Integer getSaveMoneyHot() {
		return saveMoneyHot;
	}
	public void setSaveMoneyHot(Integer saveMoneyHot) {
		this.saveMoneyHot = saveMoneyHot;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * The accessors are named setSelected and isSelected, so bean tools see the property as
	 * selected even though the field is called isSelected.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}

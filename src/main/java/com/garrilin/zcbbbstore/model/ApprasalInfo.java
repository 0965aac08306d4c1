/*
 * Serializable data holder for one appraisal record: ids, text, a submit date, an integer score,
 * several integer status fields and a list of records of this same type, so records can nest to
 * any depth. Fields are package-private, so classes in this package can read and write them
 * without the accessors, which just get or set each field.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ApprasalInfo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1166134176651640395L;
	String id;
	String userId;
	String orderSn;
	String appraise;
	String parentId;
	/**
	 * The same Date object is stored and returned, so a caller who mutates it changes this record.
	 */
	Date submitDate;
	Integer score;
	Integer clientsStatus;
	Integer serivceStatus;
	Integer replyCount;
	Integer clientOrStore;
	Integer ifSeen;
	String serviceItemId;
	/**
	 * Nested records of this same class; the getter returns the list itself, so a caller's changes
	 * show up here, and nothing here derives replyCount from its size.
	 */
	List<ApprasalInfo> apprasals;
	String userName;
	
	public String getServiceItemId() {
		return serviceItemId;
	}
	public void setServiceItemId(String serviceItemId) {
		this.serviceItemId = serviceItemId;
	}
	public List<ApprasalInfo> getApprasals() {
		return apprasals;
	}
	public void setApprasals(List<ApprasalInfo> apprasals) {
		this.apprasals = apprasals;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getAppraise() {
		return appraise;
	}
	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Date getSubmitDate() {
		return submitDate;
	}
	public void setSubmitDate(Date submitDate) {
		this.submitDate = submitDate;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getClientsStatus() {
		return clientsStatus;
	}
	public void setClientsStatus(Integer clientsStatus) {
		this.clientsStatus = clientsStatus;
	}
	public Integer getSerivceStatus() {
		return serivceStatus;
	}
	public void setSerivceStatus(Integer serivceStatus) {
		this.serivceStatus = serivceStatus;
	}
	public Integer getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}
	public Integer getClientOrStore() {
		return clientOrStore;
	}
	public void setClientOrStore(Integer clientOrStore) {
		this.clientOrStore = clientOrStore;
	}
	public Integer getIfSeen() {
		return ifSeen;
	}
	public void setIfSeen(Integer ifSeen) {
		this.ifSeen = ifSeen;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Comparing one of these ints with an Integer getter such as getIfSeen() using == unboxes the
	 * Integer, which throws NullPointerException while that field is still unset.
	 */
	static final public int STATUS_NoSee=0;
	static final public int STATUS_See=1;
	
}

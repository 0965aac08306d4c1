/*
 * Serializable holder for a user's card record: store, card definition, serial number, dates,
 * prices, status, remaining balance, the items on the card, and linked member, car and store-user
 * data. Integer status and mode codes are declared as constants, and two static insertion-ordered
 * maps turn their string forms into display labels. Most members are plain fields with accessors.
 * getStatusTxt, getTimeLimitStr and getCardTypeName build text from status, timeLimit and cardType
 * at call time, so those fields must be set before the text getters are read.
 */
package com.garrilin.zcbbbstore.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCardInfo  implements Serializable{
	private static final long serialVersionUID = -6706926231894796353L;
		/**
		 * Status codes run from 2 down to -1; statusMap below gives each one a label, and
		 * getStatusTxt returns non-null text only when status holds one of these values.
		 */
		public static final Integer STATUS_VALID = 2;
		public static final Integer STATUS_FINISH = 1;
		public static final Integer STATUS_INVALID = 0;
		public static final Integer STATUS_DELETE = -1;
		/**
		 * Codes for transactionMode; modeMap labels them, but no method in this class reads
		 * modeMap.
		 */
		public static final Integer MODE_STORE = 1;
		public static final Integer MODE_WEIXIN = 2;
		public static final Integer MODE_APP = 3;
		
		
		
		
		/**
		 * Keys are the codes turned into strings (STATUS_VALID+"" gives "2"), so lookups must use
		 * the string form too; the LinkedHashMap keeps the order valid, used up, invalid, deleted
		 * when iterated.
		 */
		public static Map<String,String>statusMap = new LinkedHashMap<String,String>();
		static {
			statusMap.put(STATUS_VALID+"", "正常");
			statusMap.put(STATUS_FINISH+"", "已用完");
			statusMap.put(STATUS_INVALID+"", "已失效");
			statusMap.put(STATUS_DELETE+"", "已删除");
		}
		
		/**
		 * Same string-keyed scheme as statusMap, mapping "1", "2" and "3" to their mode labels in
		 * insertion order.
		 */
		public static Map<String,String> modeMap = new LinkedHashMap<String,String>();
		static {
			modeMap.put(MODE_STORE+"", "商家");
			modeMap.put(MODE_WEIXIN+"", "微信");
			modeMap.put(MODE_APP+"", "APP");
			
		}

		String id;
		
		String storeId;
		String storeName;

		String regUserId;
		
		Integer  cardInfoId;
				
		String  cardInfoName;
		
		String  cardSn;
		
		Integer cardType;
		
		Integer  timeLimit;		
		
		Date  beginDate; 
		
		Date  endDate;
		
		
		Double  soldPrice;
		
		Double  valuePrice;
		
		
		String  picUrl;
		
	    Integer status;
	    
	    String   memoInfo;
	    
	    String memberId;
	    
	    /**
	     * Starts at 0.0 rather than null, so a freshly built card reports a zero balance until
	     * setRemainMoney is called.
	     */
	    Double remainMoney=(double) 0;
	    
	    
	    
	    
	    List<UserCardInfoItem> userCardInfoItems;
	    
	    Integer  transactionMode; //交易方式   1-商家  2 微信 3app
	    
	    String carPlateNo;
	    
		String telephone;
		
		String userName;
		
		String statusTxt;
		
		StoreMember storeMember;
		
		/**
		 * The id and the UserCarInfo object below are set separately; nothing in this class ties
		 * one to the other.
		 */
		Integer userCarInfoId;
		
		UserCarInfo userCarInfo;
		
		String storeUserId;
		
		String storeUserName;
		
		
		
	public String getStoreUserId() {
			return storeUserId;
		}



		public void setStoreUserId(String storeUserId) {
			this.storeUserId = storeUserId;
		}



		public String getStoreUserName() {
			return storeUserName;
		}



		public void setStoreUserName(String storeUserName) {
			this.storeUserName = storeUserName;
		}



	public UserCarInfo getUserCarInfo() {
			return userCarInfo;
		}



		public void setUserCarInfo(UserCarInfo userCarInfo) {
			this.userCarInfo = userCarInfo;
		}



	public Integer getUserCarInfoId() {
			return userCarInfoId;
		}



		public void setUserCarInfoId(Integer userCarInfoId) {
			this.userCarInfoId = userCarInfoId;
		}



	public StoreMember getStoreMember() {
			return storeMember;
		}



		public void setStoreMember(StoreMember storeMember) {
			this.storeMember = storeMember;
		}



	public String getStatusTxt() {
		    // Rebuilds the label from status on every call, overwriting whatever setStatusTxt
		    // stored; status 1 gives key "1" and the used-up label, while a null status gives key
		    // "null" and returns null.
		    statusTxt = statusMap.get(""+status);
		    return statusTxt;
		}



		/**
		 * A value stored here is returned only until the next getStatusTxt call replaces it.
		 */
		public void setStatusTxt(String statusTxt) {
			this.statusTxt = statusTxt;
		}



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



	public String getRegUserId() {
		return regUserId;
	}



	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}



	public Integer getCardInfoId() {
		return cardInfoId;
	}



	public void setCardInfoId(Integer cardInfoId) {
		this.cardInfoId = cardInfoId;
	}



	public String getCardInfoName() {
		return cardInfoName;
	}



	public void setCardInfoName(String cardInfoName) {
		this.cardInfoName = cardInfoName;
	}



	public String getCardSn() {
		return cardSn;
	}



	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}



	public Integer getTimeLimit() {
		return timeLimit;
	}



	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}



	public Date getBeginDate() {
		return beginDate;
	}



	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}



	public Date getEndDate() {
		return endDate;
	}



	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}



	public Double getSoldPrice() {
		return soldPrice;
	}



	public void setSoldPrice(Double soldPrice) {
		this.soldPrice = soldPrice;
	}



	public Double getValuePrice() {
		return valuePrice;
	}



	public void setValuePrice(Double valuePrice) {
		this.valuePrice = valuePrice;
	}



	public String getPicUrl() {
		return picUrl;
	}



	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}



	public Integer getStatus() {
		return status;
	}



	public void setStatus(Integer status) {
		this.status = status;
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



	public List<UserCardInfoItem> getUserCardInfoItems() {
		return userCardInfoItems;
	}



	public void setUserCardInfoItems(List<UserCardInfoItem> userCardInfoItems) {
		this.userCardInfoItems = userCardInfoItems;
	}



	public Integer getTransactionMode() {
		return transactionMode;
	}



	public void setTransactionMode(Integer transactionMode) {
		this.transactionMode = transactionMode;
	}



	



	public String getCarPlateNo() {
		return carPlateNo;
	}



	public void setCarPlateNo(String carPlateNo) {
		this.carPlateNo = carPlateNo;
	}



	public String getTelephone() {
		return telephone;
	}



	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}



	public String getUserName() {
		return userName;
	}



	public void setUserName(String userName) {
		this.userName = userName;
	}



	public String getTimeLimitStr() {
		        // Null and 0 both mean no limit and yield the long-term label; any other value
		        // gets the month suffix, so 12 becomes "12个月".
		        return timeLimit == null || timeLimit == 0 ? "长期" : timeLimit+"个月";
	}
	
	public Integer getCardType() {
		return cardType;
	}



	public void setCardType(Integer cardType) {
		this.cardType = cardType;
	}



	public Double getRemainMoney() {
		return remainMoney;
	}



	public void setRemainMoney(Double remainMoney) {
		this.remainMoney = remainMoney;
	}



	public String getCardTypeName() {
		// Looks up the card type's string form in StoreCardInfo's map, so cardType 2 is looked up
		// as "2" and a null cardType as "null".
		return StoreCardInfo.cardTypeMap.get(""+cardType);
	}
	
	String cardSnRelated;
	
	public String getCardSnRelated() {
		return cardSnRelated;
	}



	public void setCardSnRelated(String cardSnRelated) {
		this.cardSnRelated = cardSnRelated;
	}
	
	
		
}

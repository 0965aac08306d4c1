/*
 * Holds one payment line: the amount paid, the payment type used, the service record and store it
 * belongs to, its status, and who created or last changed it. Integer constants define the codes
 * stored in paidType, serviceType and paidStatus. Static LinkedHashMaps, filled once when the
 * class loads, turn the decimal string form of those codes into display labels. getPaidTypeName
 * reads paidTypeMap on every call, so its label follows the current paidType. Apart from that
 * lookup, the class only stores values, and callers fill it through setters.
 */
package com.jc.pay.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付方式类
 * PaidModeInfo
 */
public class PaidModeInfo implements Serializable {

    /**
     * This value is fixed, so serialized payment lines stay readable across recompiles as long as
     * the instance fields stay compatible. The static maps are class state and are never part of
     * the serialized form.
     */
    private static final long serialVersionUID = -8620631910617530243L;

    /**
     * 现金支付
     */
    public static final int PaidTypeCash = 0;

    /**
     * 会员卡支付
     */
    public static final int PaidTypeMoneyCard = 1;

    /**
     * 银行卡支付
     */
    public static final int PaidTypePosBankCard = 2;

    /**
     * 其它方式支付
     */
    public static final int PaidTypeOther = 3;

    /**
     * 组织挂账
     */
    public static final int PaidTypeOrgBatPaid = 4;

    /**
     * 车仆支付
     */
    public static final int PaidTypeJcPay = 5;

    /**
     * 默认模式
     */
    public static final int PAID_MODE_DEFAULT = 0;

    /**
     * 多种支付
     */
    public static final int PAID_MODE_MULTIPLE = 1;

    /**
     * 服务类型 - 产品
     */
    public static final int SERVICE_TYPE_ProductOder = 1;

    /**
     * 服务类型 - 会员开卡
     */
    public static final int SERVICE_TYPE_UserCard = 2;



    /**
     * 服务类型 - 会员充值
     */
    public static final int SERVICE_TYPE_Recharge = 3;

    /**
     * 服务类型 - 散单
     */
    public static final int SERVICE_TYPE_SingleBill = 4;


    /**
     * 取消支付
     */
    public static final int PAID_STATUS_Cancel = -1;
    /**
     * 成功支付
     */
    public static final int PAID_STATUS_Success = 1;

    /**
     * 已退款
     */
    public static final int PAID_STATUS_Refund = 2;

    /**
     * Keys are decimal strings built as "" + code, so 0 becomes "0". A lookup must pass a String:
     * an Integer key never matches. Insertion order makes iteration list the types from 0 to 5.
     */
    public static Map<String, String> paidTypeMap = new LinkedHashMap<>();

    static {
        paidTypeMap.put("" + PaidTypeCash, "现金");
        paidTypeMap.put("" + PaidTypeMoneyCard, "会员卡");
        paidTypeMap.put("" + PaidTypePosBankCard, "Pos刷卡");
        paidTypeMap.put("" + PaidTypeOther, "其他");
        paidTypeMap.put("" + PaidTypeOrgBatPaid, "挂账");
        paidTypeMap.put("" + PaidTypeJcPay, "车仆支付");
    }

    /**
     * Uses the same string-key scheme as paidTypeMap for service codes 1 to 4. Any other code has
     * no entry, and a lookup for it returns null.
     */
    public static Map<String, String> serviceTypeMap = new LinkedHashMap<>();

    static {
        serviceTypeMap.put("" + SERVICE_TYPE_ProductOder, "产品订单");
        serviceTypeMap.put("" + SERVICE_TYPE_UserCard, "会员开卡");
        serviceTypeMap.put("" + SERVICE_TYPE_Recharge, "会员充值");
        serviceTypeMap.put("" + SERVICE_TYPE_SingleBill, "散单");
    }

    /**
     * No static block in this class puts entries into this map, so it starts empty when the class
     * loads.
     */
    public static Map<String, String> paidPriceMap = new LinkedHashMap<>();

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

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServicePaidKey() {
        return servicePaidKey;
    }

    public void setServicePaidKey(String servicePaidKey) {
        this.servicePaidKey = servicePaidKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * The amount is returned as stored, so an unset amount comes back as null. ProductOrderInfo's
     * price getters turn null into 0, but this one does not.
     */
    public Double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(Double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public Integer getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(Integer paidStatus) {
        this.paidStatus = paidStatus;
    }

    public Date getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(Date paidDate) {
        this.paidDate = paidDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
    }

    /**
     * 支付类型
     */
    private Integer paidType = PaidTypeCash;

    public Integer getPaidType() {
        return paidType;
    }

    /**
     * Accepts any Integer, including codes that have no label. The paidType field starts at
     * PaidTypeCash (0), so a new instance reports the cash label until this is called.
     */
    public void setPaidType(Integer paidType) {
        this.paidType = paidType;
    }

    /**
     * 主键 uuid 唯一主键, 标识支付行
     */
    private String id;

    /**
     * 门店ID storeInfo.id 标识支付门店
     */
    private String storeId;

    /**
     * 服务类型 serviceType 服务类型 服务类型
     */
    private Integer serviceType;

    /**
     * 服务包括 1: ProductOderInfo: 产品订单 2: UserCardInfo: 会员卡
     */
    private String serviceId;

    /**
     * 业务表ID servicePaidKey varchar(64) YES 唯一id, 表示该业务的支付关联关系
     */
    private String servicePaidKey;

    /**
     * 服务名称 servicePaidName varchar(512) YES 业务名称(订单服务或者网站充值，现场消费)
     */
    private String servicePaidName;

    /**
     * 描述信息 description varchar(1024) YES 描述信息
     */
    private String description;

    /**
     * 创建人ID creatorId varchar(64) YES 创建人或者操作人uuid
     */
    private String creatorId;

    /**
     * 创建人name creatorName varchar(256) YES 创建人或者操作人
     */
    private String creatorName;

    /**
     * 支付金额
     */
    private Double paidPrice;

    /**
     * 支付状态 支付状态(取消支付，成功支付)
     */
    private Integer paidStatus;

    /**
     * 支付时间
     */
    private Date paidDate;

    /**
     * 变更时间
     */
    private Date updateDate;

    /**
     * 变更用户ID
     */
    private String updateUserId;

    /**
     * 变更用户名
     */
    private String updateUserName;

    /**
     * 备注 memoInfo varchar(1024) YES 备注
     */
    private String memoInfo;

    public String getServicePaidName() {
        return servicePaidName;
    }

    public void setServicePaidName(String servicePaidName) {
        this.servicePaidName = servicePaidName;
    }

    /**
     * Builds the key from paidType and returns the matching label. For example, paidType 2 gives
     * key "2" and returns "Pos刷卡". A code without an entry returns null, and so does a null
     * paidType, because "" + null produces the key "null".
     */
    public String getPaidTypeName() {
        return paidTypeMap.get("" + paidType);
    }

    /**
     * 此订单是否使用无变更支付
     */
    private Boolean isNoChange;

    /**
     * The flag is a Boolean wrapper, so it stays null until set and callers must allow for that as
     * well as true and false.
     */
    public Boolean getIsNoChange() {
        return isNoChange;
    }

    public void setIsNoChange(Boolean noChange) {
        isNoChange = noChange;
    }

    /**
     * 服务订单号
     */
    private String serviceOrderNo;

    public String getServiceOrderNo() {
        return serviceOrderNo;
    }

    public void setServiceOrderNo(String serviceOrderNo) {
        this.serviceOrderNo = serviceOrderNo;
    }


    private String serviceDescription;

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }
    /**
     * This field holds whatever setPaidTypeName is given, but getPaidTypeName above computes its
     * label from paidType rather than reading this field.
     */
    private String paidTypeName;
    public void setPaidTypeName(String paidTypeName) {
        this.paidTypeName = paidTypeName;
    }

    private String serviceTradeNo;

    public String getServiceTradeNo() {
        return serviceTradeNo;
    }

    public void setServiceTradeNo(String serviceTradeNo) {
        this.serviceTradeNo = serviceTradeNo;
    }

    private String serviceOutTradeNo;

    public String getServiceOutTradeNo() {
        return serviceOutTradeNo;
    }

    public void setServiceOutTradeNo(String serviceOutTradeNo) {
        this.serviceOutTradeNo = serviceOutTradeNo;
    }
}

/*
 * Describes one product order for a store: the customer and vehicle, order and payment state,
 * stock-out, evaluation, cancellation and suspended-account (挂账) data, and the lists of order
 * items and payment lines. Integer constants define the codes for each state, and static
 * LinkedHashMaps built once at class load turn those codes, in string form, into display labels.
 * getStatusName and getOutStatusName work out their labels from status and outStatus on each call,
 * and getOutStatusName also writes a default into outStatus when it is null. getPaidPrice and
 * getNoPaidPrice return 0 in place of null, while the other accessors return fields exactly as
 * stored.
 */
package com.jc.pay.model;

import com.garrilin.zcbbbstore.model.ProductOrderItem;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Java initializes BaseInfo before this class's static block runs, so BaseInfo.paidTypeMap already
 * exists when it is copied below.
 */
public class ProductOrderInfo extends BaseInfo implements Serializable {

    /**
     * This value is fixed, so serialized orders stay readable across recompiles as long as the
     * fields stay compatible. None of the static label maps are serialized.
     */
    private static final long serialVersionUID = -2849747257796223141L;

    /**
     * The field is public as well as having getId and setId, so code can read or write the id
     * directly, with no accessor involved.
     */
    public String id;

    /**
     * 状态：进行中、已完成
     */
    public static final int STATUS_Doing = 0;
    public static final int STATUS_Done = 1;
    public static final int STATUS_Suspended = 2;
    /**
     * STATUS_ALL (-1) has no entry in statusMap, so an order whose status holds -1 gets a null
     * status name. Codes 9 and 10 come after a gap, not straight after 2.
     */
    public static final int STATUS_ALL = -1;
    public static final int STATUS_Refund = 9;
    public static final int STATUS_Cancel = 10;

    /**
     * 挂账状态：可以清零查看
     */
    public static final int SUSPENDED_STATUS_SUSPENDED = 1;
    public static final int SUSPENDED_STATUS_NORMAL = 0;

    /**
     * 是否已入组 0:未入组 1:已入组
     */
    public static final int DATA_TYPE_DEF = 0;
    public static final int DATA_TYPE_HAS = 1;
    /**
     * This adds a third value, -1, beside the two listed in the comment above. setDataType accepts
     * any Integer and this class checks none of them.
     */
    public static final int DATA_TYPE_CXL = -1;

    /**
     * 出库状态： 0-未出库 1-部分出库 2-全部出库
     */
    public static final int OUT_STATUS_NONE = 0;
    public static final int OUT_STATUS_PART = 1;
    public static final int OUT_STATUS_ALL = 2;

    /**
     * 评价状态 0未评价 1已评价
     */
    public static final int EVALUATE_STATUS_NONE = 0;
    public static final int EVALUATE_STATUS_DONE = 1;

    /**
     * 挂账支付类型
     */
    public static final int PaidTypeOrgBatPaid = 4;

    /**
     * Keys are the decimal strings of the status codes. Cancel (10) is put before refund (9), so
     * iterating the map lists labels in the order 0, 1, 2, 10, 9.
     */
    public static Map<String, String> statusMap = new LinkedHashMap<>();
    public static final String ORDER_CANCEL_KEY = "T";
    public static final String ORDER_COPY_KEY = "#";

    /**
     * 回访状态 0 未回访 1 有回访适合 2 全部回访完成
     */
    public static final int INSPECT_STAUTS_DEFAULT = 0;
    public static final int INSPECT_STAUTS_PARTIAL = 1;
    public static final int INSPECT_STAUTS_ALL = 2;


    /**
     * Keyed by the stock-out codes 0 to 2 as strings and read by getOutStatusName.
     */
    public static Map<String, String> outStatusMap = new LinkedHashMap<>();

    /**
     * This map is separate from BaseInfo.paidTypeMap. The static block copies that map's entries
     * into it, and after that, puts into either map do not show in the other.
     */
    public static Map<String, String> paidTypeMap = new LinkedHashMap<>();

    public static Map<String, String> evaluateStatusMap = new LinkedHashMap<>();

    /**
     * These are the codes meant for cancelStatus. They have no label map, and setCancelStatus
     * stores any Integer without checking it.
     */
    public static final int CANCEL_STATUS_Def = 0;
    public static final int CANCEL_STATUS_Part = 1;
    public static final int CANCEL_STATUS_All = 2;


    static {
        // The block runs once, at class initialization. Each put uses "" + code so the keys match
        // the lookups in the getters; for example, STATUS_Suspended (2) becomes key "2" with label
        // 已挂账.
        statusMap.put("" + STATUS_Doing, "进行中");
        statusMap.put("" + STATUS_Done, "已完成");
        statusMap.put("" + STATUS_Suspended, "已挂账");
        statusMap.put("" + STATUS_Cancel, "已取消");
        statusMap.put("" + STATUS_Refund, "已退款");

        outStatusMap.put("" + OUT_STATUS_NONE, " 未出库");
        outStatusMap.put("" + OUT_STATUS_PART, "  部分出库");
        outStatusMap.put("" + OUT_STATUS_ALL, "全部出库");

        // Copies every entry BaseInfo.paidTypeMap holds at this moment. The next put then sets key
        // "4" to 挂账; if the copy already had key "4", its label is overwritten but its position in
        // iteration order stays the same.
        paidTypeMap.putAll(BaseInfo.paidTypeMap);
        paidTypeMap.put("" + PaidTypeOrgBatPaid, "挂账");

        // Done is inserted before none, so iterating this map yields 已评价 first and 未评价 second.
        evaluateStatusMap.put("" + EVALUATE_STATUS_DONE, "已评价");
        evaluateStatusMap.put("" + EVALUATE_STATUS_NONE, "未评价");
    }

    /**
     * 订单来源类型 1:数据导入
     */
    public final static Integer DataSourceImport = 1;

    /**
     * 订单类型： 1-默认订单 2-订单复制
     */
    public static final int ORDERTYPE_Def = 1;
    public static final int ORDERTYPE_Copy = 2;

    /**
     * 是否有短信 0 没有 1 有
     */
    Boolean hasMsgItem;

    /**
     * 所属门店 storeInfo.id 标识该产品订单属于此门店
     */
    String storeId;

    /**
     * 订单日期
     */
    Date orderDate;
    /**
     * 客户
     */
    String memberId;

    String memberName;

    String memberPhone;

    String storeName;
    /**
     * 类似车牌的操作唯一键
     */
    String userKeyNo;
    /**
     * 交车人
     */
    String fixerId;

    String fixerName;

    Double mileage;

    /**
     * 修理工
     */
    String collatorId;

    String collatorName;

    /**
     * 品牌名称
     */
    String carBrandName;

    /**
     * 订单类型
     */
    String autoOrder;

    /**
     * 车牌号
     */
    String carPlateNo;
    /**
     * carBrandInfo.id
     */
    String carBrandId;
    /**
     * carSerialInfo.id
     */
    String carSerialId;
    /**
     * carModelInfo.id
     */
    String carModelId;
    /**
     * carModelInfo.Name
     */
    String carModelName;
    /**
     * carModelInfo.autotypeId
     */
    String autotypeId;


    /**
     * 状态：进行中、已完成、已取消、已退款
     */
    Integer status;

    /**
     * 状态名称
     */
    String statusName;

    /**
     * Ignores the statusName field and looks up statusMap using the string form of status. Status
     * 10 gives key "10" and returns 已取消. A null status becomes key "null" and, like -1, returns
     * null.
     */
    public String getStatusName() {
        return statusMap.get("" + status);
    }

    /**
     * This stores a value that getStatusName never reads; the name that getter returns is always
     * derived from status.
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * 支付类型
     */
    Integer paidType = 0;

    /**
     * paidType starts at 0 rather than null, so a new order reports code 0 until setPaidType is
     * called. Code 0 is the cash code in PaidModeInfo.
     */
    public Integer getPaidType() {
        return paidType;
    }

    public void setPaidType(Integer paidType) {
        this.paidType = paidType;
    }

    /**
     * 支付时间
     */
    Date paidDate;
    /**
     * 产品订单明细
     */
    List<ProductOrderItem> items;
    /**
     * 价格
     */
    Double price;
    /**
     * 备注
     */
    String memoInfo;
    /**
     * 创建人ID creatorId varchar(64) YES 创建人或者操作人uuid
     */
    String creatorId;
    /**
     * 创建人name creatorName varchar(256) YES 创建人或者操作人
     */
    String creatorName;
    /**
     * 操作人员
     */
    String operatorName;

    /**
     * 会员卡ID userCardInfo.id 被更新的userCardInfo ID字段
     */
    @Deprecated
    String userCardInfoId;
    /**
     * 产品订单名称
     */
    String productInfoNames;

    /**
     * 出库状态 默认 未出库
     */
    Integer outStatus = OUT_STATUS_NONE;
    /**
     * 出库状态名称
     */
    String outStatusName;

    /**
     * 评价状态
     */
    Integer evaluateStatus = EVALUATE_STATUS_NONE;

    Integer userCarInfoId;


    /**
     * The field is public as well as having accessors, so callers may set it directly and bypass
     * setOrderSn.
     */
    public String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * 订单类型
     */
    Integer orderType;

    /**
     * 是否有复制订单
     */
    Boolean hasOrderCopy;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    Integer dataType;

    public String getLinkOrderId() {
        return linkOrderId;
    }

    public void setLinkOrderId(String linkOrderId) {
        this.linkOrderId = linkOrderId;
    }

    /**
     * Returns a Boolean wrapper that stays null until set, so an unboxing check such as if
     * (getHasOrderCopy()) throws on a new order.
     */
    public Boolean getHasOrderCopy() {

        return hasOrderCopy;

    }

    /**
     * 临时预留字断，
     */
    String linkOrderId;

    public void setHasOrderCopy(Boolean hasOrderCopy) {
        this.hasOrderCopy = hasOrderCopy;
    }

    /**
     * 关键字
     */
    String keyOrderId;

    /**
     * 订单折扣
     */
    Double subPrice;

    /**
     * 订单原价格
     */
    Double totalPrice;

    /**
     * 挂账支付
     */
    Double paidPrice;

    /**
     * 无变更支付金额
     */
    Double noPaidPrice;


    /**
     * 无变更支付方式列表
     */
    List<PaidModeInfo> paidModeInfos;
    /**
     * 数据源
     */
    Integer dataSource;

    /**
     * Returns the stored code, or null if none was set. This class does not tie paidMode to the
     * contents of paidModeInfos or paidTypes.
     */
    public Integer getPaidMode() {
        return paidMode;
    }

    public void setPaidMode(Integer paidMode) {
        this.paidMode = paidMode;
    }

    /**
     * 支付方式
     */
    Integer paidMode;
    /**
     * 支付状态
     */
    Integer paidStatus;

    /**
     * 支付方式列表
     */
    String paidTypes;


    /**
     * 送货电话
     */
    String storeMemberLinkManTelephone;
    /**
     * 送货联系人
     */
    String storeMemberLinkManName;


    public String getCarSerialId() {
        return carSerialId;
    }

    public void setCarSerialId(String carSerialId) {
        this.carSerialId = carSerialId;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getAutotypeId() {
        return autotypeId;
    }

    public void setAutotypeId(String autotypeId) {
        this.autotypeId = autotypeId;
    }

    /**
     * This getter has a side effect: a null outStatus is replaced with OUT_STATUS_NONE before the
     * lookup. After that, getOutStatus returns 0 instead of null, and the label is " 未出库" with its
     * leading space. A code outside 0 to 2 returns null. The outStatusName field is not read here.
     */
    public String getOutStatusName() {
        if (outStatus == null) outStatus = OUT_STATUS_NONE;
        return outStatusMap.get("" + getOutStatus());
    }

    /**
     * Keeps the value, but getOutStatusName derives its result from outStatus and never returns
     * what is set here.
     */
    public void setOutStatusName(String outStatusName) {
        this.outStatusName = outStatusName;
    }

    public Integer getOutStatus() {
        return outStatus;
    }

    /**
     * Accepts null. The next call to getOutStatusName then resets the field to OUT_STATUS_NONE
     * (0).
     */
    public void setOutStatus(Integer outStatus) {
        this.outStatus = outStatus;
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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public List<ProductOrderItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * through getItems.
     */
    public void setItems(List<ProductOrderItem> items) {
        this.items = items;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 支付时间
     */
    public Date getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(Date paidDate) {
        this.paidDate = paidDate;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getMemoInfo() {
        return memoInfo;
    }

    public void setMemoInfo(String memoInfo) {
        this.memoInfo = memoInfo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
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

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getUserCardInfoId() {
        return userCardInfoId;
    }

    public void setUserCardInfoId(String userCardInfoId) {
        this.userCardInfoId = userCardInfoId;
    }

    public String getProductInfoNames() {
        return productInfoNames;
    }

    public void setProductInfoNames(String productInfoNames) {
        this.productInfoNames = productInfoNames;
    }

    public String getAutoOrder() {
        return autoOrder;
    }

    public void setAutoOrder(String autoOrder) {
        this.autoOrder = autoOrder;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCollatorId() {
        return collatorId;
    }

    public void setCollatorId(String collatorId) {
        this.collatorId = collatorId;
    }

    public String getCollatorName() {
        return collatorName;
    }

    public void setCollatorName(String collatorName) {
        this.collatorName = collatorName;
    }

    public void setPaidTypeName(String paidTypeName) {
        this.paidTypeName = paidTypeName;
    }

    public String getFixerId() {
        return fixerId;
    }

    public void setFixerId(String fixerId) {
        this.fixerId = fixerId;
    }

    public String getFixerName() {
        return fixerName;
    }

    public void setFixerName(String fixerName) {
        this.fixerName = fixerName;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Integer getUserCarInfoId() {
        return userCarInfoId;
    }

    public void setUserCarInfoId(Integer userCarInfoId) {
        this.userCarInfoId = userCarInfoId;
    }

    public String getUserKeyNo() {
        return userKeyNo;
    }

    public void setUserKeyNo(String userKeyNo) {
        this.userKeyNo = userKeyNo;
    }

    String paidTypeName;

    public String getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }

    /**
     * These are codes for the order-level paidStatus. They differ from PaidModeInfo's payment-line
     * codes, where 2 means refunded and -1 means cancelled, so the two kinds of status must not be
     * compared directly.
     */
    public static final int PAID_STATUS_Done = 1;
    public static final int PAID_STATUS_Part = 2;

    public static final int PAID_STATUS_Undone = 0;


    public String getOrderSnBySelf() {
        return orderSnBySelf;
    }
    public void setOrderSnBySelf(String orderSnBySelf) {
        this.orderSnBySelf = orderSnBySelf;
    }

    /**
     * Public like orderSn, so it can be written without going through setOrderSnBySelf.
     */
    public String orderSnBySelf;

    public Integer getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(Integer cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    /**
     * 取消状态
     */
    Integer cancelStatus;

    public Integer getQltyCheckTypeXC() {
        return qltyCheckTypeXC;
    }

    public void setQltyCheckTypeXC(Integer qltyCheckTypeXC) {
        this.qltyCheckTypeXC = qltyCheckTypeXC;
    }

    public Integer getQltyCheckTypeMR() {
        return qltyCheckTypeMR;
    }

    public void setQltyCheckTypeMR(Integer qltyCheckTypeMR) {
        this.qltyCheckTypeMR = qltyCheckTypeMR;
    }

    /**
     * The field is a Boolean, so its values are true, false or null rather than the numbers 1 and
     * 0 used in its field comment.
     */
    public Boolean getIsAnotherPay() {
        return isAnotherPay;
    }

    public void setIsAnotherPay(Boolean anotherPay) {
        isAnotherPay = anotherPay;
    }

    /**
     * 洗车量检
     */
    Integer qltyCheckTypeXC;

    /**
     * 美容量检
     */
    Integer qltyCheckTypeMR;

    /**
     * 另外一个人付款 是的-1  否-0
     */
    Boolean isAnotherPay;

    public Integer getSuspendedStatus() {
        return suspendedStatus;
    }

    public void setSuspendedStatus(Integer suspendedStatus) {
        this.suspendedStatus = suspendedStatus;
    }

    /**
     * 挂账状态  normal 正常状态  suspended 可清零
     */
    Integer suspendedStatus;

    public String getSaleNames() {
        return saleNames;
    }

    public void setSaleNames(String saleNames) {
        this.saleNames = saleNames;
    }

    String saleNames;

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the stored amount unchanged, so it is null until set. Code that needs a number must
     * check for null, unlike with getPaidPrice.
     */
    public Double getActualMoney() {


        return actualMoney;
    }

    public void setActualMoney(Double actualMoney) {
        this.actualMoney = actualMoney;
    }

    /**
     * 实收
     */
    Double actualMoney;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    String groupId;

    String groupName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    String paidDescription;

    public String getPaidDescription() {
        return paidDescription;
    }

    public void setPaidDescription(String paidDescription) {
        this.paidDescription = paidDescription;
    }

    /**
     * Returned as stored, null until set. This class does not combine it with totalPrice, price or
     * actualMoney.
     */
    public Double getAttachMoney() {
        return attachMoney;
    }

    public void setAttachMoney(Double attachMoney) {
        this.attachMoney = attachMoney;
    }

    /**
     * 合单附加金额
     */
    Double attachMoney;

    /**
     * The cancellation amounts, date and user are plain stored values. Setting them does not
     * change status or cancelStatus; those must be set separately.
     */
    public Double getCancelTotalPrice() {
        return cancelTotalPrice;
    }

    public void setCancelTotalPrice(Double cancelTotalPrice) {
        this.cancelTotalPrice = cancelTotalPrice;
    }

    public Double getCancelValuePrice() {
        return cancelValuePrice;
    }

    public void setCancelValuePrice(Double cancelValuePrice) {
        this.cancelValuePrice = cancelValuePrice;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getCancelUserId() {
        return cancelUserId;
    }

    public void setCancelUserId(String cancelUserId) {
        this.cancelUserId = cancelUserId;
    }

    public String getCancelUserName() {
        return cancelUserName;
    }

    public void setCancelUserName(String cancelUserName) {
        this.cancelUserName = cancelUserName;
    }

    /**
     * 取消总报价
     */
    Double cancelTotalPrice;

    /**
     * 取消售价
     */
    Double cancelValuePrice;

    /**
     * 取消日期
     */
    Date cancelDate;

    /**
     * 取消人Id
     */
    String cancelUserId;

    /**
     * 取消人名字
     */
    String cancelUserName;

    public Date getSuspendedDate() {
        return suspendedDate;
    }

    public void setSuspendedDate(Date suspendedDate) {
        this.suspendedDate = suspendedDate;
    }

    public String getSuspendedPaidId() {
        return suspendedPaidId;
    }

    public void setSuspendedPaidId(String suspendedPaidId) {
        this.suspendedPaidId = suspendedPaidId;
    }

    /**
     * 挂账日期
     */
    Date suspendedDate;

    /**
     * 挂账支付ID
     */
    String suspendedPaidId;

    /**
     * A null amount becomes 0.0. The conditional mixes int 0 with Double, so Java unboxes the
     * non-null field and boxes the double result: null gives 0.0 and 12.5 gives 12.5. Callers can
     * add the result without a null check, but cannot tell an unset amount from zero.
     */
    public Double getNoPaidPrice() {
        return noPaidPrice==null? 0 :noPaidPrice;
    }

    public void setNoPaidPrice(Double noPaidPrice) {
        this.noPaidPrice = noPaidPrice;
    }

    /**
     * Applies the same null-to-0.0 rule as getNoPaidPrice. The setter still accepts null, and the
     * field keeps that null.
     */
    public Double getPaidPrice() {
        return paidPrice ==null? 0 :paidPrice;
    }

    public void setPaidPrice(Double paidPrice) {
        this.paidPrice = paidPrice;
    }

    /**
     * Unlike getPaidPrice and getNoPaidPrice, this returns null when totalPrice was never set.
     */
    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Returns null when unset, the same as getTotalPrice.
     */
    public Double getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(Double subPrice) {
        this.subPrice = subPrice;
    }

    public String getKeyOrderId() {
        return keyOrderId;
    }

    public void setKeyOrderId(String keyOrderId) {
        this.keyOrderId = keyOrderId;
    }

    public Boolean getHasMsgItem() {
        return hasMsgItem;
    }

    public void setHasMsgItem(Boolean hasMsgItem) {
        this.hasMsgItem = hasMsgItem;
    }

    public List<PaidModeInfo> getPaidModeInfos() {
        return paidModeInfos;
    }

    /**
     * Stores the caller's list object itself, so items added to that list later show through
     * getPaidModeInfos.
     */
    public void setPaidModeInfos(List<PaidModeInfo> paidModeInfos) {
        this.paidModeInfos = paidModeInfos;
    }

    public String getPaidTypes() {
        return paidTypes;
    }

    public void setPaidTypes(String paidTypes) {
        this.paidTypes = paidTypes;
    }

    public String getStoreMemberLinkManName() {
        return storeMemberLinkManName;
    }

    public void setStoreMemberLinkManName(String storeMemberLinkManName) {
        this.storeMemberLinkManName = storeMemberLinkManName;
    }

    public String getStoreMemberLinkManTelephone() {
        return storeMemberLinkManTelephone;
    }

    public void setStoreMemberLinkManTelephone(String storeMemberLinkManTelephone) {
        this.storeMemberLinkManTelephone = storeMemberLinkManTelephone;
    }

    /**
     * Returns the stored code, null until set. The intended values are the PAID_STATUS constants
     * declared above, but none is enforced.
     */
    public Integer getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(Integer paidStatus) {
        this.paidStatus = paidStatus;
    }

    /**
     * A new order starts at EVALUATE_STATUS_NONE (0). setEvaluateStatus can still store null or a
     * code with no entry in evaluateStatusMap.
     */
    public Integer getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(Integer evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }
}

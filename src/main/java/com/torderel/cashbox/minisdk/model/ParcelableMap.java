/*
 * Wraps a String-to-String HashMap so extra trade parameters can cross process boundaries as a
 * Parcelable; the constants are the agreed key texts. Values go in through put and come out
 * through get or getMap, and writeToParcel and readFromParcel share a simple wire format: an int
 * count followed by that many key/value string pairs. The inner map can be null after reading an
 * empty parcel, so every accessor except getMap guards against that.
 */
package com.torderel.cashbox.minisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParcelableMap implements Parcelable {

    /**
     * 收银台交易号
     */
    public static final String CB_TRADE_NO = "cbTradeNo";
    /**
     * 纬度(Latitude)
     */
    public static final String LATITUDE = "latitude";
    /**
     * 经度(Longitude)
     */
    public static final String LONGITUDE = "longitude";
    /**
     * 商户名
     */
    public static final String MERCHANT_NAME = "merchant_name";
    /**
     * Key texts mix snake_case and camelCase, and lookups are exact string matches, so a
     * constant's value must not be restyled.
     */
    public static final String MERCHANT_ID = "merchant_id";
    public static final String TERMINAL_ID = "terminal_id";
    public static final String TRANS_TYPE = "trans_type";
    public static final String CARD_NO = "card_no";
    public static final String ACQUIRER = "acquirer";
    public static final String ISSUER = "issuer";
    public static final String REFER_NO = "refer_no";
    public static final String VOUCHER_NO = "voucher_no";
    public static final String AUTH_NO = "auth_no";
    /**
     * 交易流水号
     */
    public static final String TRANSACTION_ID = "transactionId";
    public static final String TRANSACTION_TIME = "transaction_time";

    public static final String BATCH_NO = "batch_no";

    /**
     * 交易金额
     */
    public static final String TRANS_AMOUNT = "amount";

    public static final String RESV = "resv";

    /**
     * 来源
     */
    public static final String FROM_SOURCE = "from_source";
    public static final String CUT_OFF_TIME = "cutOffTime";
    //签名图片
    public static final String SIGNATURE_BITMAP = "signatureBitmap";
    /**
     * 操作员编号
     */
    public static final String OPERATOR_NO = "operatorNo";
    /**
     * 商户订单号
     */
    public static final String PARTNER_TRADE_NO = "outTradeNo";
    /**
     * 商品的标题/交易标题/订单标题/订单关键字等
     */
    public static final String SUBJECT = "subject";
    /**
     * 商户订单时间
     */
    public static final String ORDER_TIME = "orderTime";
    /**
     * 支付方式
     */
    public static final String PAY_TYPE = "payType";
    /**
     * 合作方ID
     */
    public static final String PARTNER_ID = "partnerId";
    /**
     * 商户标识号，易钱的商户编号
     */
    public static final String IBOX_MCHTNO = "iboxMchtNo";
    /**
     * 操作员ID，操作员信息，由用户传进来
     */
    public static final String PARTNER_USERID = "partnerUserId";

    /**
     * The constant name and its key text differ; the map stores the text isPrint.
     */
    public static final String DIRECT_PRINTING = "isPrint";
    /**
     * 异步回调地址,可选
     */
    public static final String CALL_BACK_URL = "callbackUrl";
    /**
     * 备注
     */
    public static final String MEMO = "memo";
    public static final String ORDER_NO = "orderNo";
    public static final String PRINT_ORDER_NO = "printOrder";

    /**
     * 银行编码
     */
    public static final String BANK_CODE = "bank_code";

    /**
     * Null only after readFromParcel has read a count of zero or less; put recreates it on demand.
     */
    private Map<String, String> map;

    /**
     * A repeated key overwrites the earlier value, and HashMap also accepts a null key or value.
     */
    public void put(String key, String value) {

        if (map == null) {
            map = new HashMap<String, String>();
        }

        map.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, and returns null
     * without a lookup when the map is null or empty.
     */
    public String get(String key) {

        String value = null;

        if (map != null && !map.isEmpty()) {
            value = map.get(key);
        }

        return value;
    }

    /**
     * Hands back the internal map itself, which may be null; changes made through it change this
     * object.
     */
    public Map<String, String> getMap() {
        return map;
    }

    private ParcelableMap(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * A newly built instance always has an empty, non-null map.
     */
    public ParcelableMap() {
        this.map = new HashMap<String, String>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Example: {amount=1.00, memo=x} writes 2, then amount, 1.00, memo, x. Pair order follows
        // HashMap iteration and is not stable, but reading does not depend on it.
        if (this.map != null) {
            Set<Map.Entry<String, String>> entries = this.map.entrySet();
            parcel.writeInt(entries.size());
            for (Map.Entry<String, String> e : entries) {
                parcel.writeString(e.getKey());
                parcel.writeString(e.getValue());
            }
        } else {
            // A null map is written as a count of 0, so after a round trip a null map and an empty
            // map look the same: both read back as null.
            parcel.writeInt(0);
        }

    }

    /**
     * 从Parcel中读取键值对，数量为0时map置为null
     *
     * @param source
     */
    public void readFromParcel(Parcel source) {
        // The new map is allocated first and then replaced by null when the count is not positive,
        // so a negative count is treated like zero.
        this.map = new HashMap<String, String>();
        int size = source.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = source.readString();
                String value = source.readString();
                // If the same key appears twice in the parcel, the later value wins.
                map.put(key, value);
            }
        } else {
            this.map = null;
        }
    }

    public static final Parcelable.Creator<ParcelableMap> CREATOR = new Parcelable.Creator<ParcelableMap>() {
        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }

        @Override
        public ParcelableMap createFromParcel(Parcel source) {
            // Delegates to the private constructor, which reads through readFromParcel.
            return new ParcelableMap(source);
        }
    };
}

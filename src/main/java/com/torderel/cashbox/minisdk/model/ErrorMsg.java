/*
 * Carries an error code and a readable message between processes as a Parcelable. The constants
 * give the code strings, grouped by prefix: SDK-0001 unknown, SDK-1xxx device authentication,
 * SDK-3xxx remote service binding, SDK-5xxx trading and transaction detail, SDK-6001 user
 * cancellation, and SDK-7xxx QR-code payment failures. Declaration order does not follow numeric
 * order (5007 is listed before 5002), so look codes up by constant name. Codes are strings, so
 * compare them with equals, not ==.
 */
package com.torderel.cashbox.minisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>功能描述:可序列化的错误信息</p>
 */
public class ErrorMsg implements Parcelable {
    /**
     * 用户取消该次设备认证
     */
    public static final String CODE_DEVICE_AUTH_CANCEL = "SDK-1001";
    /**
     * 没有绑定
     */
    public static final String CODE_DEVICE_AUTH_HAVENT_BIND = "SDK-1002";
    /**
     * 设备注册的时候失败
     */
    public static final String CODE_DEVICE_AUTH_REGIST_FAILED = "SDK-1003";
    /**
     * 设备认证的时候失败(其他原因导致的失败)
     */
    public static final String CODE_DEVICE_AUTH_AUTHENED_FAILED = "SDK-1004";
    /**
     * 设备认证的时候失败(网络异常)
     */
    public static final String CODE_DEVICE_AUTH_AUTHENED_FAILED_NET_ERROR = "SDK-1005";
    /**
     * 绑定远程服务失败
     */
    public static final String CODE_SERVICE_BIND_FAILED = "SDK-3001";
    /**
     * 绑定远程服务断开
     */
    public static final String CODE_SERVICE_BIND_DISCONNECT = "SDK-3002";
    /**
     * 上传交易请求参数的时候出现网络异常
     */
    public static final String CODE_TRADE_NET_ERROR = "SDK-5003";
    /**
     * 当前处于认证状态，不允许调用接口
     */
    public static final String CODE_TRADING_FAILED_ALREADY_IN_AUTHING_STATE = "SDK-5007";
    /**
     * 当前处于交易状态，不允许调用接口
     */
    public static final String CODE_TRADING_FAILED_ALREADY_IN_TRADING_STATE = "SDK-5002";
    /**
     * 未知异常
     */
    public static final String CODE_UNKNOW_EXCEPTION = "SDK-0001";

    /**
     * 交易影像图片上传出现错误
     */
    public static final String CODE_TRADEIMAGE_UPLOAD_FAILED = "SDK-5001";
    /**
     * 交易冲正超时
     */
    public static final String CODE_REVERSAL_TIMEOUT = "SDK-5006";


    /**
     * 交易取消
     */
    public static final String CODE_USR_CANCELED = "SDK-6001";

    /**
     * 支付宝扫码无网络
     */
    public static final String CODE_ALI_NET_ERROR = "SDK-7001";
    /**
     * 支付宝交易超时
     */
    public static final String CODE_ALI_TRADE_OUTTIME = "SDK-7002";
    /**
     * 获取二维码链接为空
     */
    public static final String CODE_ALI_QRCODE_URL_NULL = "SDK-7003";
    /**
     * 获取二维码链接无效
     */
    public static final String CODE_ALI_QRCODE_URL_ERROR = "SDK-7004";
    /**
     * 支付宝交易主动撤销
     */
    public static final String CODE_ALI_TRADE_CANCELLED = "SDK-7005";
    /**
     * 支付宝交易撤销失败
     */
    public static final String CODE_ALI_TRADE_CANCELLED_FAIL = "SDK-7006";
    /**
     * 支付宝交易支付失败
     */
    public static final String CODE_ALI_PAY_FAIL = "SDK-7007";
    /**
     * 支付宝交易被移除
     */
    public static final String CODE_ALI_PAY_REMOVED = "SDK-7008";
    /**
     * 支付宝订单过期
     */
    public static final String CODE_ALI_PAY_OVERDUE = "SDK-7009";
    /**
     * 支付宝订单已退款
     */
    public static final String CODE_ALI_PAY_REFUNDED = "SDK-7010";
    /**
     * 获取交易详情异常
     */
    public static final String CODE_GET_TRANSACTION_DETAIL_EXCEPTION = "SDK-5004";
    /**
     * 不支持获取交易详情
     */
    public static final String CODE_GET_TRANSACTION_DETAIL_NOT_SUPPORT = "SDK-5005";

    /**
     * Expected to hold one of the constants above, but nothing checks this; any string, including
     * null, is accepted.
     */
    private String errorCode;
    private String errorMsg;

    /**
     * Leaves both fields null; fill them through the setters or readFromParcel.
     */
    public ErrorMsg() {
    }

    /**
     * Stores the code and message exactly as given, without validation.
     */
    public ErrorMsg(String code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the order writeToParcel writes, code first and then message; swapping either
     * side makes the two values trade places. Public so an existing instance can be refilled in
     * place.
     */
    public void readFromParcel(Parcel source) {
        this.errorCode = source.readString();
        this.errorMsg = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and the value reads back as null, so a partly filled ErrorMsg
        // still round-trips.
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMsg);
    }

    /**
     * Only CREATOR calls this, when rebuilding an ErrorMsg from a parcel.
     */
    private ErrorMsg(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Android finds the unmarshalling factory through a static field that must be named CREATOR.
     */
    public static final Parcelable.Creator<ErrorMsg> CREATOR = new Parcelable.Creator<ErrorMsg>() {
        public ErrorMsg createFromParcel(Parcel source) {
            return new ErrorMsg(source);
        }

        public ErrorMsg[] newArray(int size) {
            return new ErrorMsg[size];
        }
    };

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}

/*
 * Holds merchant settings for initAppInfo and copies them across processes as a Parcelable; Java
 * serialization is also declared. writeToParcel and readFromParcel must follow the same field
 * order: signature flag byte, appCode, partnerUserId, iboxMchtNo, partnerId, then the nested
 * PrintPreference. Note that partnerId comes after iboxMchtNo, unlike the declaration order.
 * Changing the order on only one side shifts every later read.
 */
package com.torderel.cashbox.minisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Config implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized Config objects readable after the class
     * gains or loses members.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 应用编码
     */
    private String appCode;
    /**
     * 是否自动打印（不参与序列化到Parcel）
     */
    private boolean autoPrint;
    /**
     * 操作员id
     */
    private String partnerUserId;
    /**
     * 合作方ID
     */
    private String partnerId;
    /**
     * 易钱商户编号，可选
     */
    private String iboxMchtNo;
    /**
     * 是否显示签名
     */
    private boolean showSignature;

    private PrintPreference mPrintPreference;

    public Config(String appCode) {
        this(appCode, null);
    }

    /**
     * A null preference is allowed; writeParcelable then writes a null marker and readParcelable
     * returns null again.
     */
    public Config(String appCode, PrintPreference preference) {
        setAppCode(appCode);
        setPrintPreference(preference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        parcel.writeByte(showSignature ? (byte) 1 : (byte) 0);
        parcel.writeString(appCode);
        parcel.writeString(partnerUserId);
        parcel.writeString(iboxMchtNo);
        parcel.writeString(partnerId);
        parcel.writeParcelable(mPrintPreference, i);
    }

    /**
     * Used only by CREATOR to build an instance straight from a parcel.
     */
    private Config(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Refills an existing object in place. autoPrint is not touched, so an instance built from a
     * parcel keeps the default false.
     */
    public void readFromParcel(Parcel source) {
        this.showSignature = source.readByte() != 0;
        this.appCode = source.readString();
        this.partnerUserId = source.readString();
        this.iboxMchtNo = source.readString();
        this.partnerId = source.readString();
        // The class loader is passed so readParcelable can load PrintPreference and find its
        // CREATOR when the nested object is rebuilt.
        this.mPrintPreference = source.readParcelable(PrintPreference.class
                .getClassLoader());
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public String getPartnerUserId() {
        return partnerUserId;
    }

    public void setPartnerUserId(String partnerUserId) {
        this.partnerUserId = partnerUserId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getIboxMchtNo() {
        return iboxMchtNo;
    }

    public void setIboxMchtNo(String iboxMchtNo) {
        this.iboxMchtNo = iboxMchtNo;
    }

    public boolean isShowSignature() {
        return showSignature;
    }

    public void setShowSignature(boolean showSignature) {
        this.showSignature = showSignature;
    }

    public PrintPreference getPrintPreference() {
        return mPrintPreference;
    }

    public void setPrintPreference(PrintPreference printPreference) {
        this.mPrintPreference = printPreference;
    }

    public static Config config;

    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}

/*
 * Holds receipt printing options that travel inside Config and copies them across processes as a
 * Parcelable. Reads and writes must keep the same field order: orderTitle, merchantName,
 * operatorNo, then the slip display flag.
 */
package com.torderel.cashbox.minisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 小票打印偏好设置
 */
public class PrintPreference implements Parcelable, Serializable {
    /**
     * 显示默认的易钱小票
     */
    public static final int SALESLIP_SHOW = 0;
    /**
     * 隐藏默认的易钱小票
     */
    public static final int SALESLIP_HIDE = 1;

    private String orderTitle;
    private String merchantName;
    private String operatorNo;
    /**
     * 是否显示易钱的默认小票
     */
    private int displayTordeRelSaleSlip;

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Intended values are SALESLIP_SHOW (0) and SALESLIP_HIDE (1).
     */
    public int getDisplayTordeRelSaleSlip() {
        return displayTordeRelSaleSlip;
    }

    /**
     * The value is not checked, so any int is stored and parceled unchanged.
     */
    public void setDisplayTordeRelSaleSlip(int displayTordeRelSaleSlip) {
        this.displayTordeRelSaleSlip = displayTordeRelSaleSlip;
    }

    /**
     * Leaves the strings null and the flag at 0, which equals SALESLIP_SHOW, so the default slip
     * is shown unless a caller changes it.
     */
    public PrintPreference() {
    }

    private PrintPreference(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public so an existing instance can be refilled in place; the read order must match
     * writeToParcel exactly or the strings land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        this.orderTitle = source.readString();
        this.merchantName = source.readString();
        this.operatorNo = source.readString();
        displayTordeRelSaleSlip = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(orderTitle);
        parcel.writeString(merchantName);
        parcel.writeString(operatorNo);
        // Written last, so it must also be read last; a flag placed elsewhere would shift the
        // string reads.
        parcel.writeInt(displayTordeRelSaleSlip);

    }

    public static final Parcelable.Creator<PrintPreference> CREATOR = new Parcelable.Creator<PrintPreference>() {
        public PrintPreference createFromParcel(Parcel source) {
            return new PrintPreference(source);
        }

        public PrintPreference[] newArray(int size) {
            return new PrintPreference[size];
        }
    };

}

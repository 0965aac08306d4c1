/* Names an earlier trade by the partner's order number and/or the cashbox's trade number. */
package com.torderel.cashbox.minisdk.model;

public class TradingNo {

    private String outTradeNo;
    private String cbTradeNo;

    public TradingNo(String outTradeNo, String cbTradeNo) {
        this.outTradeNo = outTradeNo;
        this.cbTradeNo = cbTradeNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getCbTradeNo() {
        return cbTradeNo;
    }
}

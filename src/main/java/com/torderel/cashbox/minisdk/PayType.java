/*
 * Lists payment methods, each with the integer code getType returns. Codes are not contiguous (6
 * and 7 are unused), so a code must never be derived from ordinal().
 */
package com.torderel.cashbox.minisdk;

public enum PayType {

    /**
     * 刷卡支付
     */
    TYPE_CARD(0),
    /**
     * 微信二维码支付(即收款码)
     */
    TYPE_WEIPAY_QRCODE(1),
    /**
     * 微信扫码支付
     */
    TYPE_WEIPAY_SCAN(2),
    /**
     * 支付宝收款码支付
     */
    TYPE_ALIPAY(3),
    /**
     * 支付宝扫码支付
     */
    TYPE_ALIPAY_SCAN(4),
    /**
     * 现金支付
     */
    TYPE_CASH(5),
    /**
     * 易贷
     */
    TYPE_FINANCE(8);

    private int type;
    private PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}

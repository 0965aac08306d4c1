/*
 * Signature algorithm of the sign the app's server puts on a pay order; getType is the code sent to
 * the terminal.
 */
package com.torderel.cashbox.minisdk;

public enum SignType {

    TYPE_MD5(0);

    private final int type;

    SignType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

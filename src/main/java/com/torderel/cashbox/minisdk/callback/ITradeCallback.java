/* App-side answer to a trade: the result map (with the customer's signature, if taken) or the error. */
package com.torderel.cashbox.minisdk.callback;

import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;

public interface ITradeCallback {

    void onTradeSuccess(ParcelableMap result);

    void onTradeSuccessWithSign(ParcelableMap result, ParcelableBitmap signBitmap);

    void onTradeFail(ErrorMsg error);
}

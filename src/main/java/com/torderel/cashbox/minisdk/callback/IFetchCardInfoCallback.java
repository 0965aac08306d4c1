/* App-side answer to a card read. */
package com.torderel.cashbox.minisdk.callback;

import com.torderel.cashbox.minisdk.model.ErrorMsg;

public interface IFetchCardInfoCallback {

    void onFetchCardInfoSuccess(String result);

    void onFetchCardInfoFail(ErrorMsg error);
}

/* Answer of the asynchronous CashboxProxy.getInstance(Context, GetCashboxProxyCallback). */
package com.torderel.cashbox.minisdk.callback;

import com.torderel.cashbox.minisdk.CashboxProxy;

public interface GetCashboxProxyCallback {

    void getCashboxProxySuccess(CashboxProxy cashboxProxy);

    void getCashboxProxyFail();
}

/*
 * Picks the cashbox service: a new integrated service each call on devices with the system flag,
 * otherwise the shared mobile service instance.
 */
package com.torderel.cashbox.minisdk;

import android.content.Context;

class CashboxServiceFactory {
    /**
     * 返回CashboxService
     */
    public static ICashboxService getCashboxService(Context context) {
        ICashboxService cashboxService;
        if (CashboxProxy.isTorderelDevice()) {
            cashboxService = new IntegratedCashboxService(context);
        } else {
            cashboxService = MobileCashboxService.getInstance(context);
        }
        return cashboxService;
    }
}

/*
 * Source of the CashboxManager: the device's system service (IntegratedCashboxService) or the bound
 * plug-in service (MobileCashboxService).
 */
package com.torderel.cashbox.minisdk;

interface ICashboxService {

    CashboxManager getCashboxManager();

    void getCashboxManager(CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback);

    void destory();
}

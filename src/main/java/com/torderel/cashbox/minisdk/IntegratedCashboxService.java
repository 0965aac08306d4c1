/*
 * Supplies a CashboxManager looked up synchronously as a named Android system service and caches
 * it after the first lookup; the callback variant is not supported and always throws.
 */
package com.torderel.cashbox.minisdk;

import android.content.Context;

class IntegratedCashboxService implements ICashboxService {

    private Context mContext;
    private CashboxManager mCashboxManager;

    public IntegratedCashboxService(Context context) {
        this.mContext = context;
    }

    @Override
    public CashboxManager getCashboxManager() {
        // A null lookup result is not cached, so the next call retries, and destory clears the
        // cache to force a fresh lookup.
        if (mCashboxManager == null) {
            mCashboxManager = (CashboxManager) mContext.getSystemService(
                    "torderel_cashbox");
        }
        return mCashboxManager;
    }

    @Override
    public void getCashboxManager(CashboxProxy.GetCashboxManagerCallback getCashboxManagerCallback) {
        throw new RuntimeException("It does not support this method");
    }

    @Override
    public void destory() {
        if (mCashboxManager != null) {
            mCashboxManager = null;
        }
    }
}

/* App-side answer to a sign-in with the terminal. */
package com.torderel.cashbox.minisdk.callback;

import com.torderel.cashbox.minisdk.model.ErrorMsg;

public interface IAuthCallback {

    void onAuthSuccess();

    void onAuthFail(ErrorMsg error);
}

/*
 * Uses CurrencyDialog's by-name button dispatch with itself as the target. "onCancel" closes the
 * dialog, and "onConfirm" sends DeleteAccountRequest through RequestDispatcher with this dialog as
 * receiver. onDeleteUserSCB dismisses and clears the login state on code 200; on any other code it
 * shows the server's message and leaves the dialog open.
 */
package com.ym.ecpark.o2ostore.dialog;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.helper.SignInManagerHelper;
import com.ym.ecpark.o2ostore.request.DeleteAccountRequest;

import app.net.http.HttpTask;
import app.net.http.RequestDispatcher;

/**
 * Asks to confirm closing the account; on confirm it sends DeleteAccountRequest, and once the
 * server has accepted it the login state is cleared (back to the login screen).
 */
public class LogoutAccountDialog extends CurrencyDialog {

    public LogoutAccountDialog(Context context) {
        super(context);
        // Targeting itself lets the private handlers below be found by name, so the strings passed
        // to the button setters must match their names.
        setCallBackTarget(this);
        setTitle(context.getString(R.string.dialog_logout_account_title));
        setContent(context.getString(R.string.dialog_logout_account_content));
        setLeftBtnClickListener("onCancel", context.getString(R.string.dialog_cancel));
        setRightBtnClickListener("onConfirm", context.getString(R.string.dialog_ok));
    }

    @Keep
    private void onCancel(LogoutAccountDialog dialog) {
        dismiss();
    }

    @Keep
    private void onConfirm(LogoutAccountDialog dialog) {
        RequestDispatcher.getInstance().send(new DeleteAccountRequest(), this);
    }

    @Keep
    private void onDeleteUserSCB(HttpTask task) {
        ApiResponse response = (ApiResponse) task.getResult();
        if (response.getCode() == 200) {
            dismiss();
            SignInManagerHelper.getInstance().clearLoginState();
        } else {
            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

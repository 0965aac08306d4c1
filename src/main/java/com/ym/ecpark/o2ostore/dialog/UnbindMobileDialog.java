/*
 * Routes its own buttons back to itself by name through CurrencyDialog. "onCancel" closes the
 * dialog. "onConfirm" puts the cached user's mobile number (null when no user is cached) into
 * UnbindPhoneRequest and sends it with this dialog as receiver. onUnbindPhoneCB always toasts the
 * server's message. On code 200 it saves the user back without the number, closes the dialog and
 * finishes its owner activity. onUnbindPhoneECB only shows a generic failure toast and leaves the
 * dialog open.
 */
package com.ym.ecpark.o2ostore.dialog;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.UnbindPhoneRequest;

import app.net.http.HttpTask;
import app.net.http.RequestDispatcher;

/**
 * Asks to confirm unbinding the signed-in user's mobile number; on confirm it sends
 * UnbindPhoneRequest. On success the cached user loses the number and the screen closes.
 */
public class UnbindMobileDialog extends CurrencyDialog {

    public UnbindMobileDialog(Context context) {
        super(context);
        setCallBackTarget(this);
        setTitle(context.getString(R.string.dialog_unbind_mobile_title));
        setContent(context.getString(R.string.dialog_unbind_mobile_content));
        setLeftBtnClickListener("onCancel", context.getString(R.string.dialog_cancel));
        setRightBtnClickListener("onConfirm", context.getString(R.string.dialog_ok));
    }

    @Keep
    private void onCancel(UnbindMobileDialog dialog) {
        dismiss();
    }

    @Keep
    private void onConfirm(UnbindMobileDialog dialog) {
        UserInfo user = AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        UnbindPhoneRequest request = new UnbindPhoneRequest();
        request.setMobile(user != null ? user.getUserMobile() : null);
        RequestDispatcher.getInstance().send(request, this);
    }

    @Keep
    private void onUnbindPhoneCB(HttpTask task) {
        ApiResponse response = (ApiResponse) task.getResult();
        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
        if (response.getCode() == 200) {
            // The user is read from the store again, changed and written back under the same key;
            // with no cached user there is nothing to update.
            UserInfo user = AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
            if (user != null) {
                user.setUserMobile(null);
                AppVeteran.getKvStore().put(UserInfo.class.getName(), user);
            }
            dismiss();
            // A dialog shown without setOwnerActivity has no owner, and then only the dialog
            // closes.
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }
        }
    }

    @Keep
    private void onUnbindPhoneECB(HttpTask task) {
        Toast.makeText(getContext(), R.string.dialog_request_failed, Toast.LENGTH_SHORT).show();
    }
}

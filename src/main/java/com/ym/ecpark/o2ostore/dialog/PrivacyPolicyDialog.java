package com.ym.ecpark.o2ostore.dialog;

import android.app.Activity;
import android.content.Context;

import com.ym.ecpark.o2ostore.R;

/**
 * The privacy consent asked at first start: its agree button calls the method given to
 * setPrivacyClickListener, its exit button the one given to setUserAgreementClickListener.
 */
public class PrivacyPolicyDialog extends CurrencyDialog {

    public PrivacyPolicyDialog(Context context) {
        super(context);
        setCancelable(false);
        setTitle(context.getString(R.string.dialog_privacy_title));
        setContent(context.getString(R.string.dialog_privacy_content));
    }

    public static PrivacyPolicyDialog builder(Activity activity, Object target) {
        PrivacyPolicyDialog dialog = builder(PrivacyPolicyDialog.class, activity);
        dialog.setCallBackTarget(target);
        return dialog;
    }

    public void setPrivacyClickListener(String methodName) {
        setRightBtnClickListener(methodName, getContext().getString(R.string.dialog_privacy_agree));
    }

    public void setUserAgreementClickListener(String methodName) {
        setLeftBtnClickListener(methodName, getContext().getString(R.string.dialog_privacy_exit));
    }
}

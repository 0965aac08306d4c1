package com.ym.ecpark.o2ostore.dialog;

import android.app.Activity;
import android.content.Context;

import com.ym.ecpark.o2ostore.R;

/**
 * An OK/cancel gate before a restricted screen: OK closes the dialog and lets the user on; cancel
 * calls the named method on the target.
 */
public class IdentityCheckDialog extends CurrencyDialog {

    public IdentityCheckDialog(Context context) {
        super(context);
        setCancelable(false);
        setTitle(context.getString(R.string.dialog_identity_title));
        setContent(context.getString(R.string.dialog_identity_content));
        setRightBtnText(context.getString(R.string.dialog_ok));
    }

    public static IdentityCheckDialog builder(Activity activity, Object target) {
        IdentityCheckDialog dialog = builder(IdentityCheckDialog.class, activity);
        dialog.setCallBackTarget(target);
        return dialog;
    }

    public void setCancelClickListener(String methodName) {
        setLeftBtnClickListener(methodName, getContext().getString(R.string.dialog_cancel));
    }
}

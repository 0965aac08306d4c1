package com.ym.ecpark.o2ostore.dialog;

import android.app.Activity;
import android.content.Context;

import com.ym.ecpark.o2ostore.R;

/** A spinner with a "loading" text while a request runs. */
public class LoadingDialog extends CurrencyDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressModel(context.getString(R.string.dialog_loading));
    }

    public static LoadingDialog builder(Activity activity) {
        return builder(LoadingDialog.class, activity);
    }
}

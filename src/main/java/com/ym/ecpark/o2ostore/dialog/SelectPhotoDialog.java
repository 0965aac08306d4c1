/*
 * Shows a four-choice picker and routes each choice by name. Every setter binds one layout view to
 * a method name, and a click calls that method on the callback target through
 * CurrencyDialog.callBack, passing this dialog. No choice dismisses the dialog by itself, and a
 * view whose setter was never called does nothing when clicked.
 */
package com.ym.ecpark.o2ostore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ym.ecpark.o2ostore.R;

/**
 * Asks where a picture comes from: camera, album or a file, or cancel. Each choice calls the
 * method named for it on the callback target with this dialog.
 */
public class SelectPhotoDialog extends Dialog {

    /**
     * Must be set before the first click, because callBack looks up the method on this object's
     * class.
     */
    private Object callBackTarget;

    public SelectPhotoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_photo);
    }

    public static SelectPhotoDialog builder(Activity activity) {
        SelectPhotoDialog dialog = new SelectPhotoDialog(activity);
        dialog.setOwnerActivity(activity);
        return dialog;
    }

    public void setCallBackTarget(Object target) {
        this.callBackTarget = target;
    }

    public void setShowCameraClickListener(String methodName) {
        listen(R.id.tvCamera, methodName);
    }

    public void setShowSelectPhotoClickListener(String methodName) {
        listen(R.id.tvSelectFromAlbum, methodName);
    }

    public void setShowFileChooseClickListener(String methodName) {
        listen(R.id.tvSelectFile, methodName);
    }

    public void setCancelClickListener(String methodName) {
        listen(R.id.tvSelectPhotoCancel, methodName);
    }

    private void listen(int id, String methodName) {
        // The target is read when the click happens, so setCallBackTarget may also be called after
        // the listener setters.
        findViewById(id).setOnClickListener(v -> CurrencyDialog.callBack(callBackTarget, methodName, this));
    }
}

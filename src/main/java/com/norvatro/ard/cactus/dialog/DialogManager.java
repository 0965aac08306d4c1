package com.norvatro.ard.cactus.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and dismisses the app's dialogs (main thread only). A dialog whose activity is finishing
 * is not shown; dismissing null or a hidden dialog does nothing.
 */
public class DialogManager {

    public static void show(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        dialog.show();
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

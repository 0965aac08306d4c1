/*
 * Singleton that collects an image or file choice for a ValueCallback of Uri arrays. A start
 * method stores the calling activity or fragment and the callback, then shows a SelectPhotoDialog
 * whose buttons reach the private handlers by name. The camera, photo and file handlers start the
 * matching ImageUtil action and clear the activity, fragment and dialog. They keep the callback,
 * and for the camera the capture Uri. Cancel answers the callback with null. All callers share one
 * instance, so one selection must finish before the next starts.
 */
package com.ym.ecpark.o2ostore.helper;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import androidx.annotation.Keep;
import android.webkit.ValueCallback;

import com.ym.ecpark.o2ostore.util.ImageUtil;
import com.ym.ecpark.o2ostore.dialog.SelectPhotoDialog;
import com.norvatro.ard.cactus.dialog.DialogManager;

public class SelectFileHelper {

    private Activity activity = null;
    private Fragment fragment = null;
    private Uri fileUri = null;
    private ValueCallback<Uri[]> callback = null;
    private SelectPhotoDialog dialog = null;

    private SelectFileHelper() {

    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built once, lazily,
     * by class initialisation.
     */
    private static class InstanceHolder {
        private static final SelectFileHelper instance = new SelectFileHelper();
    }

    public static SelectFileHelper getInstance() {
        return InstanceHolder.instance;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void startFromActivity(Activity activity, ValueCallback<Uri[]> callback) {
        this.activity = activity;
        this.callback = callback;
        showDialog(this.activity);
    }

    public void startFromFragment(Fragment fragment, ValueCallback<Uri[]> callback) {
        this.fragment = fragment;
        // The activity comes from the fragment so the dialog has a host; it is null while the
        // fragment is detached.
        this.activity = this.fragment.getActivity();
        this.callback = callback;
        showDialog(this.activity);
    }

    // The dialog calls back the listener methods below by their names
    private void showDialog(Activity activity) {
        dialog = SelectPhotoDialog.builder(activity);
        dialog.setCallBackTarget(this);
        dialog.setShowCameraClickListener("onDialogShowCamera");
        dialog.setShowSelectPhotoClickListener("onDialogShowSelectPhoto");
        dialog.setShowFileChooseClickListener("onDialogShowFileChoose");
        dialog.setCancelClickListener("onCancel");
        DialogManager.show(dialog);
    }

    public void dismissDialog() {
        DialogManager.dismiss(dialog);
    }

    @Keep
    private void onDialogShowCamera(SelectPhotoDialog dialog) {
        // The Uri stays in fileUri after reset, so the caller can read the captured photo through
        // getFileUri later. The authority string must match a FileProvider declared for the app.
        fileUri = ImageUtil.createImageUri((activity == null ? fragment.getActivity() : activity), "com.ym.ecpark.o2ostore.fileProvider");
        ImageUtil.takePhoto(activity, fragment, fileUri);
        DialogManager.dismiss(dialog);
        // reset leaves the callback in place, so the caller can still answer it when the picker
        // returns.
        reset();
    }

    @Keep
    private void onDialogShowSelectPhoto(SelectPhotoDialog dialog) {
        ImageUtil.pickImage(activity, fragment);
        DialogManager.dismiss(dialog);
        reset();
    }

    @Keep
    private void onDialogShowFileChoose(SelectPhotoDialog dialog) {
        ImageUtil.pickFile(activity, fragment);
        DialogManager.dismiss(dialog);
        reset();
    }

    @Keep
    private void onCancel(SelectPhotoDialog dialog) {
        DialogManager.dismiss(dialog);

        if (callback != null) {
            // Null reports that nothing was chosen. Clearing the field stops a second answer.
            callback.onReceiveValue(null);
            callback = null;
        }

        reset();
    }

    private void reset() {
        activity = null;
        fragment = null;
        dialog = null;

    }
}

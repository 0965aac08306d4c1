/*
 * Shows a photo-source dialog for an Activity or Fragment and forwards the choice to ImageUtil to
 * take a photo, pick an image or pick a file. attach or attachFragment stores the host and a
 * WebView ValueCallback, then showDialog wires the dialog buttons to the private handlers by
 * method name. Each handler dismisses the dialog and drops the host references. Only cancel
 * answers the callback, with null; the other handlers leave it stored.
 */
package com.ym.ecpark.o2ostore.helper;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;

import com.ym.ecpark.o2ostore.dialog.SelectPhotoDialog;
import com.ym.ecpark.o2ostore.util.ImageUtil;

import com.norvatro.ard.cactus.dialog.DialogManager;

public class SelectPicturesHelper {

    private Activity activity = null;
    private Fragment fragment = null;
    /**
     * Kept after releaseHost so the host can read it through getCameraUri once the camera returns.
     */
    private Uri cameraUri = null;
    private ValueCallback<Uri[]> filePathCallback = null;
    private SelectPhotoDialog selectPhotoDialog = null;

    /**
     * Holder idiom: the instance is created on first getInstance call, with class loading
     * providing the thread safety.
     */
    private static class InstanceHolder {
        private static final SelectPicturesHelper instance = new SelectPicturesHelper();
    }

    public static SelectPicturesHelper getInstance() {
        return InstanceHolder.instance;
    }

    private SelectPicturesHelper() {
    }

    @Keep
    private void onDialogShowCamera(SelectPhotoDialog dialog) {
        // The target Uri is made before the camera starts so the photo is written there.
        cameraUri = ImageUtil.createImageUri(activity, "com.ym.ecpark.o2ostore.fileProvider");
        ImageUtil.takePhoto(activity, fragment, cameraUri);
        DialogManager.dismiss(dialog);
        // Dropping the host afterwards keeps the singleton from holding the Activity or Fragment.
        releaseHost();
    }

    @Keep
    private void onDialogShowSelectPhoto(SelectPhotoDialog dialog) {
        ImageUtil.pickImage(activity, fragment);
        DialogManager.dismiss(dialog);
        releaseHost();
    }

    @Keep
    private void onDialogShowFileChoose(SelectPhotoDialog dialog) {
        ImageUtil.pickFile(activity, fragment);
        DialogManager.dismiss(dialog);
        releaseHost();
    }

    @Keep
    private void onCancel(SelectPhotoDialog dialog) {
        DialogManager.dismiss(dialog);
        if (filePathCallback != null) {
            // Delivering null tells the WebView the chooser was cancelled, and the reference is
            // cleared so it is answered only once.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        releaseHost();
    }

    private void releaseHost() {
        activity = null;
        fragment = null;
        selectPhotoDialog = null;
    }

    private void showDialog(Activity context) {
        selectPhotoDialog = SelectPhotoDialog.builder(context);
        selectPhotoDialog.setCallBackTarget(this);
        // These strings must match the private handler names exactly, since they are the only link
        // to the handlers.
        selectPhotoDialog.setShowCameraClickListener("onDialogShowCamera");
        selectPhotoDialog.setShowSelectPhotoClickListener("onDialogShowSelectPhoto");
        selectPhotoDialog.setShowFileChooseClickListener("onDialogShowFileChoose");
        selectPhotoDialog.setCancelClickListener("onCancel");
        DialogManager.show(selectPhotoDialog);
    }

    /**
     * After any handler has run, selectPhotoDialog is null.
     */
    public void dismissDialog() {
        DialogManager.dismiss(selectPhotoDialog);
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    public void attach(Activity activity, ValueCallback filePathCallback) {
        this.activity = activity;
        this.fragment = null;
        this.filePathCallback = filePathCallback;
        showDialog(activity);
    }

    public void attachFragment(Fragment fragment, ValueCallback filePathCallback) {
        this.fragment = fragment;
        // The fragment must already be attached, because its Activity is used both as the host and
        // as the dialog's context.
        this.activity = fragment.getActivity();
        this.filePathCallback = filePathCallback;
        showDialog(this.activity);
    }

}

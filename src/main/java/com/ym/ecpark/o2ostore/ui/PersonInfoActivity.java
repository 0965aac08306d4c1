/*
 * Shows the logged-in user's profile from the UserInfo kept in the app store and lets the user
 * replace the avatar. Tapping the head row asks for camera and storage permissions on API 23 and
 * up and goes straight on below that. A grant opens SelectPhotoDialog, whose buttons call back
 * into this activity by method name. The picker result reaches onActivityResult, which finds a
 * file path and submits an UploadFileRequest sized to the avatar view while a loading dialog
 * shows. The success callback displays the new image and writes its path into the stored UserInfo.
 */
package com.ym.ecpark.o2ostore.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ym.ecpark.o2ostore.AppConfig;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.request.UploadFileRequest;
import com.ym.ecpark.o2ostore.model.ResponseData;
import com.ym.ecpark.o2ostore.model.UserInfo;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.dialog.SelectPhotoDialog;
import com.ym.ecpark.o2ostore.util.PhotoCapture;
import com.ym.ecpark.o2ostore.util.UriPathUtil;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.norvatro.ard.cactus.dialog.DialogManager;
import com.norvatro.ard.cactus.net.RequestManager;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;
import com.norvatro.ard.cactus.uiaf.DataBinder;
import com.norvatro.image.ImageLoader;

import connect.network.http.HttpError;

import common.StringUtils;

public class PersonInfoActivity extends PermissionsActivity implements View.OnClickListener {

    private ImageView headImage;
    /**
     * Created when an upload starts and dismissed by either upload callback.
     */
    private CurrencyDialog loadingDialog = null;
    /**
     * Holds the capture URI made for the camera when that option is picked.
     */
    private Uri photoUri = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        setImmersive(true);
        TitleBarHelper helper = new TitleBarHelper(viewHelper);
        helper.getRightView().setVisibility(View.GONE);
        helper.setTitleColor(R.color.white);
        helper.setTitle(R.string.person_info);
        helper.setBarColor(R.color.main_blue);
        helper.setLeftClickListener(this);

        viewHelper.setOnClickListener(R.id.rlPersonInfoHead, this);
        headImage = (ImageView) viewHelper.findView(R.id.ivPersonInfoHead);

        // Profile fields are filled only when a UserInfo was stored at login. A sex value of 1
        // gives the man string, and every other value, 0 included, gives the girl string.
        UserInfo userInfo = (UserInfo) AppVeteran.getStore().get(UserInfo.class.getName());
        if (userInfo != null) {
            DataBinder.bind(this, userInfo);
            if (userInfo.getUserSex() == 1) {
                viewHelper.setText(R.id.tvPersonSex, R.string.man);
            } else {
                viewHelper.setText(R.id.tvPersonSex, R.string.girl);
            }
            if (StringUtils.isNotEmpty(userInfo.getHeadImg())) {
                // The stored head image value is appended to AppConfig.imageBaseUrl; an empty
                // value skips loading entirely.
                ImageLoader.getInstance().display(AppConfig.imageBaseUrl + userInfo.getHeadImg(), headImage);
            }
        }
    }

    private void showPhotoDialog() {
        // The dialog gets method names rather than listeners; each string matches a @Keep method
        // below that takes a SelectPhotoDialog, so renaming one side alone breaks that button.
        SelectPhotoDialog dialog = SelectPhotoDialog.newInstance(this);
        dialog.setCallbackTarget(this);
        dialog.setCameraCallback("onDialogShowCamera");
        dialog.setAlbumCallback("onDialogShowSelectPhoto");
        dialog.setFileCallback("onDialogShowFileChoose");
        dialog.setCancelCallback("onCancel");
        DialogManager.show(dialog);
    }

    @Keep
    private void onDialogShowCamera(SelectPhotoDialog dialog) {
        // The URI is made with the given authority string before the camera opens; each handler
        // dismisses the dialog after starting its picker.
        photoUri = PhotoCapture.createPhotoUri(this, "com.ym.ecpark.o2ostore.fileProvider");
        PhotoCapture.openCamera(this, photoUri);
        DialogManager.dismiss(dialog);
    }

    @Keep
    private void onDialogShowSelectPhoto(SelectPhotoDialog dialog) {
        PhotoCapture.openAlbum(this);
        DialogManager.dismiss(dialog);
    }

    @Keep
    private void onDialogShowFileChoose(SelectPhotoDialog dialog) {
        PhotoCapture.openFileChooser(this);
        DialogManager.dismiss(dialog);
    }

    @Keep
    private void onCancel(SelectPhotoDialog dialog) {
        DialogManager.dismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPersonInfoHead:
                // Runtime permissions exist from API 23; below that the grant handler is called
                // directly so the dialog still opens.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    onPermissionGranted();
                }
                break;
            // The only other view with this listener is the title bar's left view, so that click
            // closes the activity.
            default:
                this.finish();
                break;
        }
    }

    @Override
    public void onPermissionGranted() {
        showPhotoDialog();
    }

    @Override
    public void onPermissionDenied(String... permissions) {
        // A denial shows only a long toast; the photo dialog is not opened.
        Toast.makeText(this, "用户拒绝了权限申请,会影响正常使用!!!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leads to no upload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String file = null;
        // Codes 111 and 300 read the picked URI from the intent and resolve it through
        // UriPathUtil, while 200 takes the path PhotoCapture recorded for the camera shot. Any
        // other code leaves file null, so the method returns.
        switch (requestCode) {
            case 111:
                file = UriPathUtil.getPath(this, data.getData());
                break;
            case 200:
                file = PhotoCapture.photoPath;
                break;
            case 300:
                file = UriPathUtil.getPath(this, data.getData());
                break;
        }
        if (file == null) {
            return;
        }
        // The request headers carry the stored user's id, so nothing is sent without a UserInfo.
        UserInfo user = (UserInfo) AppVeteran.getStore().get(UserInfo.class.getName());
        if (user == null) {
            return;
        }
        UploadFileRequest.Headers headers = new UploadFileRequest.Headers();
        headers.setUserId(user.getUserId());
        // The avatar view's current width and height in pixels are passed along with the file
        // path.
        UploadFileRequest request = new UploadFileRequest(file, headImage.getWidth(), headImage.getHeight(), headers);
        RequestManager.getInstance().submit(request, this);
        // The loading dialog is shown after the submit and closes only in one of the upload
        // callbacks.
        loadingDialog = CurrencyDialog.create(CurrencyDialog.class, this);
        loadingDialog.setMessage("正在上传图片....");
        DialogManager.show(loadingDialog);
    }

    @Keep
    private void onUploadFileSuccessCallBack(ResponseData response) {
        // The result string serves both as the display path under imageBaseUrl and as the headImg
        // saved back to the store, so the next onCreate shows the same avatar.
        ImageLoader.getInstance().display(AppConfig.imageBaseUrl + response.getResult(), headImage);
        UserInfo user = (UserInfo) AppVeteran.getStore().get(UserInfo.class.getName());
        user.setHeadImg(response.getResult());
        AppVeteran.getStore().put(UserInfo.class.getName(), user);
        Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
        DialogManager.dismiss(loadingDialog);
    }

    @Keep
    private void onUploadFileErrorCallBack(HttpError error) {
        DialogManager.dismiss(loadingDialog);
    }
}

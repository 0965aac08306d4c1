/*
 * Shows the stored user's profile and lets the user replace the avatar. Tapping the avatar asks
 * for camera and storage permissions on API 23 and later, then attaches SelectPicturesHelper. Its
 * results come back through onActivityResult, which resolves a file path, submits an
 * AvatarUploadRequest sized to the avatar view and shows a progress dialog. Both upload callbacks
 * dismiss that dialog; on success the new image is loaded into the avatar view and written into
 * the stored UserInfo.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.norvatro.ard.cactus.dialog.DialogHelper;
import app.net.http.RequestDispatcher;
import app.hover.ImageLoader;
import app.hover.entity.ImageRequest;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserHead;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.helper.SelectPicturesHelper;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.request.AvatarUploadRequest;
import com.ym.ecpark.o2ostore.util.ImageUtil;
import com.ym.ecpark.o2ostore.util.UriPathResolver;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;
import com.norvatro.ard.cactus.uiaf.ViewInjector;

import app.net.http.HttpTask;

import json.bind.JsonUtil;

import app.util.StringUtils;

public class PersonInfoActivity extends PermissionsActivity implements View.OnClickListener {

    private ImageView avatarView;
    /**
     * Created only when an upload starts; both upload callbacks dismiss it.
     */
    private CurrencyDialog uploadDialog = null;

    @Keep
    private void onUploadFileErrorCallBack(HttpTask task) {
        DialogHelper.dismiss(uploadDialog);
    }

    @Keep
    private void onUploadFileSuccessCallBack(HttpTask task) {

        ApiResponse response = (ApiResponse) task.getResult();
        if (response.getCode() == 200) {
            UserHead ah = JsonUtil.fromJson(UserHead.class, response.getData());
            // fromPath may return null, so the view is set only on a real request.
            ImageRequest request = ImageRequest.fromPath(ah.getHeadImgUrl());
            if (request != null) {
                request.view = this.avatarView;
            }
            ImageLoader.getInstance().load(request);
            // Reads the stored user, swaps in the new head image URL and writes it back, so
            // onCreate shows the new avatar next time.
            UserInfo userInfo = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
            userInfo.setHeadImg(ah.getHeadImgUrl());
            AppVeteran.getKvStore().put(UserInfo.class.getName(), userInfo);
            DialogHelper.dismiss(uploadDialog);

        } else {
            DialogHelper.dismiss(uploadDialog);
            Toast.makeText(PersonInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void pickAvatar() {
        // Runtime permission requests exist only from API 23; older versions go straight to
        // onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onPermissionsDenied(String... permissions) {
        Toast.makeText(this, "用户拒绝了权限申请,会影响正常使用!!!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionsGranted(String... permissions) {
        SelectPicturesHelper.getInstance().attach(PersonInfoActivity.this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and no dialog is shown.
        if (resultCode == Activity.RESULT_OK) {

            String path = null;
            // Codes 111 and 300 resolve the returned content Uri to a file path; code 200 takes
            // the path from ImageUtil.photoPath instead of the result intent. Any other code
            // leaves path null, and nothing is uploaded.
            if (requestCode == 111) {

                path = UriPathResolver.getFilePath(this, data.getData());

            } else if (requestCode == 300) {

                path = UriPathResolver.getFilePath(this, data.getData());

            } else if (requestCode == 200) {

                path = ImageUtil.photoPath;
            }

            if (path != null) {
                // The avatar view's current width and height are passed along with the file path.
                AvatarUploadRequest request = new AvatarUploadRequest(path, this.avatarView.getWidth(), this.avatarView.getHeight());
                RequestDispatcher.getInstance().submit(request, this);

                // show dialog
                uploadDialog = CurrencyDialog.builder(CurrencyDialog.class, PersonInfoActivity.this);
                uploadDialog.setProgressModel("正在上传图片....");
                DialogHelper.show(uploadDialog);
            }
        }
    }

    @Override
    public void onClick(View target) {
        int id = target.getId();
        switch (id) {
            case R.id.avatar: {
                pickAvatar();
                break;
            }
            // The title bar's left button also uses this listener, so it reaches default and
            // finishes.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        setSwipeBackEnabled(true);

        TitleBarHelper hp = new TitleBarHelper(this.viewHelper);
        hp.getRightText().setVisibility(View.GONE);
        hp.setTitleColor(R.color.white);
        hp.setTitleRes(R.string.label_person_info);
        hp.setBarColor(R.color.main_tab_text_active);
        hp.setLeftClickListener(this);

        this.viewHelper.setOnClickListener(R.id.avatar, this);

        this.avatarView = (ImageView) this.viewHelper.findView(R.id.id_avatar);

        UserInfo user = (UserInfo) AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        if (user != null) {
            // ViewInjector receives the activity and the stored user; sex and avatar are set
            // separately below.
            ViewInjector.inject(this, user);

            // A userSex of 1 shows the male label; any other value, 0 included, shows female.
            if (user.getUserSex() == 1) {
                this.viewHelper.setText(R.id.id_sex, R.string.label_male);
            } else {
                this.viewHelper.setText(R.id.id_sex, R.string.label_female);
            }

            // An empty or null head image URL leaves the avatar view untouched.
            if (StringUtils.isNotEmpty(user.getHeadImg())) {
                ImageRequest request = ImageRequest.fromPath(user.getHeadImg());
                if (request != null) {
                    request.view = this.avatarView;
                }
                ImageLoader.getInstance().load(request);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared picture helper to close its dialog when this activity is destroyed,
        // since the helper was attached to this activity.
        SelectPicturesHelper.getInstance().dismissDialog();
    }

}

/*
 * A feedback form where the user picks one problem type, writes a description, may add a phone
 * number and attaches up to four pictures. Pictures come back through onActivityResult into the
 * slot last tapped, and their file paths are collected in picturePaths. Submitting first uploads
 * each picture as Base64, counting pending uploads; each successful upload callback stores the
 * server path and decrements the count, and when it reaches zero the feedback request is sent with
 * those paths. loadingDialog doubles as the in-flight marker: while it is non-null, further submit
 * taps are ignored.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.hover.entity.ImageRequest;

import app.net.http.HttpTask;

import app.util.StringUtils;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import app.net.http.RequestDispatcher;

import app.hover.ImageLoader;
import ui.hover.image.NetworkPolicy;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.dialog.LoadingDialog;
import com.ym.ecpark.o2ostore.helper.KeyboardHelper;
import com.ym.ecpark.o2ostore.helper.SelectPicturesHelper;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.request.FeedbackRequest;
import com.ym.ecpark.o2ostore.request.FileUploadRequest;
import com.ym.ecpark.o2ostore.ui.common.WebActivity;
import com.ym.ecpark.o2ostore.util.ImageUtil;
import com.ym.ecpark.o2ostore.util.UriPathResolver;
import com.norvatro.ard.cactus.uiaf.MessageBus;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;

import crypto.Base64Util;

import fileio.FileUtil;

import json.bind.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends PermissionsActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Each slot and its delete button point at each other through setTag, and the delete button
     * also carries the picked file path under R.id.TAG_PATH.
     */
    private ImageView pictureSlot1;
    private ImageView pictureSlot2;
    private ImageView pictureSlot3;
    private ImageView pictureSlot4;
    /**
     * The slot tapped last; onActivityResult puts the returned picture here, so it must be set
     * before the picker is opened.
     */
    private ImageView currentImageView = null;

    /**
     * The box checked most recently, whose Integer tag (1 to 5) is sent as the problem type.
     */
    private CompoundButton checkedProblemBox;
    private EditText descriptionInput;
    private EditText phoneInput;
    private Button submitButton;

    private View deleteButton1;
    private View deleteButton2;
    private View deleteButton3;
    private View deleteButton4;

    private TextView descriptionCountText;
    private TextView pictureCountText;
    private TextView customerServiceText;

    /**
     * Local file paths of the attached pictures, created on the first pick.
     */
    private List<String> picturePaths;
    /**
     * Server-side paths returned by the upload callbacks and attached to the feedback request.
     */
    private List<String> uploadedPicturePaths;

    /**
     * Non-null from the submit tap until a failure callback clears it; after a successful submit
     * it stays non-null, so later submit taps do nothing.
     */
    private LoadingDialog loadingDialog;
    private int checkedCount = 0;
    private int pictureCount = 0;

    /**
     * Incremented for each upload sent and decremented on each successful upload; reaching zero
     * triggers submitFeedback.
     */
    private int pendingUploadCount = 0;

    /**
     * Asks for the picture permissions again after a denial; removed at destroy.
     */
    private final Runnable permissionRetryTask = this::checkPermissionAndPickPicture;

    @Keep
    private void onFeedBackSCB(HttpTask sr) {
        ApiResponse response = (ApiResponse) sr.getResult();

        DialogHelper.dismiss(loadingDialog);
        if (response.getCode() == 200) {
            showSubmitSuccess();
        } else {
            loadingDialog = null;
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Keep
    private void onFeedBackECB(HttpTask st) {
        DialogHelper.dismiss(loadingDialog);
        loadingDialog = null;
    }

    /**
     * Records the path from the response data and, when the last pending upload succeeds, sends
     * the feedback; any non-200 response cancels the whole submit and clears the in-flight marker.
     */
    @Keep
    private void onUploadFileSCB(HttpTask st) {
        ApiResponse response = (ApiResponse) st.getResult();
        if (response.getCode() == 200) {
            synchronized (FeedbackActivity.class) {
                // A null map skips recording the path but still counts the upload as done.
                Map<String, String> data = JsonUtil.parseFlatMap(response.getData());
                if (data != null) {
                    if (uploadedPicturePaths == null) {
                        uploadedPicturePaths = new ArrayList<>();
                    }
                    String filePath = data.get("path");
                    uploadedPicturePaths.add(filePath);
                }
                if (--pendingUploadCount == 0) {
                    submitFeedback();
                }
            }
        } else {
            Toast.makeText(this, R.string.app_upload_fail, Toast.LENGTH_SHORT).show();
            DialogHelper.dismiss(loadingDialog);
            loadingDialog = null;
        }
    }

    @Keep
    private void onUploadFileECB(HttpTask st) {
        Toast.makeText(this, R.string.app_upload_fail, Toast.LENGTH_SHORT).show();
        DialogHelper.dismiss(loadingDialog);
        loadingDialog = null;
    }

    /**
     * Accepts exactly eleven digits: "13800000000" passes, while "1380000000" (ten digits) or text
     * with a space fails.
     */
    private boolean isValidPhone(String text) {
        return StringUtils.isNotEmpty(text) && StringUtils.isNumeric(text) && text.length() == 11;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        TitleBarHelper titleBarHelper = new TitleBarHelper(viewHelper);
        titleBarHelper.getRightText().setVisibility(View.GONE);
        titleBarHelper.setBarColor(R.color.app_base);
        titleBarHelper.setTitleRes(R.string.app_text_middle);
        titleBarHelper.setTitleColor(R.color.white);
        titleBarHelper.setLeftClickListener(this);

        submitButton = (Button) viewHelper.bindClick(R.id.btn_feed_back_submit, this);
        viewHelper.bindClick(R.id.btn_feed_back_cancel, this);

        descriptionCountText = (TextView) viewHelper.findView(R.id.txt_feed_back_desc_count);
        phoneInput = (EditText) viewHelper.findView(R.id.edt_feed_back_phone);
        pictureCountText = (TextView) viewHelper.findView(R.id.txt_feed_back_pic_count);

        pictureSlot1 = (ImageView) viewHelper.bindClick(R.id.imv_feed_back_pic_slot_1, this);
        pictureSlot3 = (ImageView) viewHelper.bindClick(R.id.imv_feed_back_pic_slot_3, this);
        pictureSlot2 = (ImageView) viewHelper.bindClick(R.id.imv_feed_back_pic_slot_2, this);
        pictureSlot4 = (ImageView) viewHelper.bindClick(R.id.imv_feed_back_pic_slot_4, this);

        customerServiceText = (TextView) viewHelper.bindClick(R.id.txt_contact_customer_service, this);
        customerServiceText.setVisibility(View.VISIBLE);
        customerServiceText.setTextColor(getResources().getColor(R.color.app_base));
        customerServiceText.setText(getString(R.string.app_txt_customer_service));

        // The delete button ids are paired crosswise with the slot fields, and the tags below
        // follow that pairing, so each delete button clears the slot laid out next to it.
        deleteButton1 = viewHelper.bindClick(R.id.btn_feed_back_pic_delete_1, this);
        deleteButton2 = viewHelper.bindClick(R.id.btn_feed_back_pic_delete_3, this);
        deleteButton3 = viewHelper.bindClick(R.id.btn_feed_back_pic_delete_2, this);
        deleteButton4 = viewHelper.bindClick(R.id.btn_feed_back_pic_delete_4, this);

        deleteButton1.setTag(pictureSlot1);
        deleteButton2.setTag(pictureSlot3);
        deleteButton3.setTag(pictureSlot2);
        deleteButton4.setTag(pictureSlot4);

        pictureSlot1.setTag(deleteButton1);
        pictureSlot3.setTag(deleteButton2);
        pictureSlot2.setTag(deleteButton3);
        pictureSlot4.setTag(deleteButton4);

        CheckBox checkBox;

        // Tags 1 to 5 give each box the problem type that submitFeedback sends.
        checkBox = (CheckBox) viewHelper.findView(R.id.ckb_feed_back_1);
        checkBox.setTag(1);
        checkBox.setOnCheckedChangeListener(this);

        checkBox = (CheckBox) viewHelper.findView(R.id.ckb_feed_back_2);
        checkBox.setTag(2);
        checkBox.setOnCheckedChangeListener(this);

        checkBox = (CheckBox) viewHelper.findView(R.id.ckb_feed_back_3);
        checkBox.setTag(3);
        checkBox.setOnCheckedChangeListener(this);

        checkBox = (CheckBox) viewHelper.findView(R.id.ckb_feed_back_4);
        checkBox.setTag(4);
        checkBox.setOnCheckedChangeListener(this);

        checkBox = (CheckBox) viewHelper.findView(R.id.ckb_feed_back_5);
        checkBox.setTag(5);
        checkBox.setOnCheckedChangeListener(this);

        descriptionInput = (EditText) viewHelper.findView(R.id.edt_feed_back_desc);
        descriptionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit needs a checked box and at least ten characters; for example, nine
                // characters keeps it disabled even with a box checked.
                submitButton.setEnabled(checkedCount > 0 && s.length() > 9);
                descriptionCountText.setText(s.length() + "/2000");
            }
        });
    }

    /**
     * On any touch down while either input has focus, the keyboard is hidden; the event is still
     * passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentView = getCurrentFocus();
            if (descriptionInput == currentView || phoneInput == currentView) {
                KeyboardHelper.hideKeyboard(descriptionInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPermissionsDenied(String... permissions) {
        Toast.makeText(this, "用户拒绝了权限申请,会影响正常使用!!!", Toast.LENGTH_LONG).show();
        // After a denial the request is retried one second later, so the permission prompt returns
        // until it is granted; a permission denied for good can't be asked again, so that ends it.
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return;
            }
        }
        MessageBus.getInstance().getHandler().postDelayed(permissionRetryTask, 1000);
    }

    @Override
    public void onPermissionsGranted(String... names) {
        // Opens the picture chooser; the chosen picture arrives later in onActivityResult.
        SelectPicturesHelper.getInstance().attach(this, null);
    }

    private void checkPermissionAndPickPicture() {
        // Runtime permissions exist only from Android M, so older devices go straight to the
        // granted path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkAndRequestPermissions(permissions);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String photoPath = null;
            switch (requestCode) {
                // Request code 200 reads the path stored by ImageUtil; 111 and 300 resolve it from
                // the returned Uri.
                case 111:
                    Uri originUri = data.getData();
                    photoPath = UriPathResolver.getFilePath(this, originUri);
                    break;
                case 200:
                    photoPath = ImageUtil.photoPath;
                    break;
                case 300:
                    Uri uri = data.getData();
                    photoPath = UriPathResolver.getFilePath(this, uri);
                    break;
            }

            // The delete button tied to the tapped slot holds that slot's current path, if any.
            View deleteBtn = (View) currentImageView.getTag();
            String previousPath = (String) deleteBtn.getTag(R.id.TAG_PATH);
            if (StringUtils.isNotEmpty(previousPath) && picturePaths != null) {
                picturePaths.remove(previousPath);
            }

            // The count rises only when the slot was empty; replacing a picture, say in a full 4/4
            // form, removes the old path and leaves the count at 4.
            if (StringUtils.isEmpty(previousPath)) {
                pictureCount++;
                pictureCountText.setText(pictureCount + "/4");
            }

            deleteBtn.setTag(R.id.TAG_PATH, photoPath);

            viewHelper.setVisible(deleteBtn, true);

            // The picture is shown from the local file through the image loader, from cache only,
            // so no network fetch is made.
            ImageRequest imageRequest = ImageRequest.fromPath("file://" + photoPath);
            if (imageRequest != null) {
                imageRequest.view = currentImageView;
                imageRequest.networkPolicy = NetworkPolicy.ONLY_CACHE;
            }

            ImageLoader.getInstance().load(imageRequest);

            // Only a resolved path is added to the upload list, though the slot and its delete
            // button are updated either way.
            if (photoPath != null) {
                if (picturePaths == null) {
                    picturePaths = new ArrayList<>();
                }
                picturePaths.add(photoPath);
            }
        }
    }

    /**
     * Checking a box unchecks the previous one, which re-enters this method and decrements;
     * checking A then B gives 1, then 2, then back to 1, so at most one box stays checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkedCount++;
        } else {
            checkedCount--;
        }

        // Here any description length counts, unlike the ten-character rule in the text watcher.
        submitButton.setEnabled(checkedCount > 0 && descriptionInput.length() > 0);

        if (checkedProblemBox != null) {
            checkedProblemBox.setChecked(false);
        }
        checkedProblemBox = buttonView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_title_back:
            case R.id.btn_feed_back_cancel:
                finish();
                break;
            case R.id.txt_contact_customer_service:
                Intent intent = new Intent(AppVeteran.getContext(), WebActivity.class);
                intent.putExtra("intent_key_url",
                        "https://support.shop.example/webchat/index_h5.html?appKey=YOUR_APP_KEY");
                intent.putExtra("intent_key_title", getString(R.string.app_txt_customer_service));
                intent.putExtra("intent_key_is_show_tile", true);
                startActivity(intent);
                break;
            case R.id.btn_feed_back_submit:
                // A non-null dialog means a submit is already running or has succeeded, so the tap
                // is ignored.
                if (loadingDialog != null) {
                    return;
                }
                String phoneNumber = phoneInput.getText().toString();
                // An empty phone number is allowed; a non-empty one must pass isValidPhone before
                // uploads start.
                if (!StringUtils.isNotEmpty(phoneNumber) || isValidPhone(phoneNumber)) {
                    loadingDialog = LoadingDialog.builder(FeedbackActivity.this);
                    DialogHelper.show(loadingDialog);
                    uploadPictures();
                } else {
                    Toast.makeText(this, R.string.app_invalid_phone_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_feed_back_pic_delete_1:
            case R.id.btn_feed_back_pic_delete_2:
            case R.id.btn_feed_back_pic_delete_3:
            case R.id.btn_feed_back_pic_delete_4:
                // Hides the button, clears its slot's image and removes the slot's path so the
                // picture is no longer uploaded.
                viewHelper.setVisible(v, false);
                ImageView img = (ImageView) v.getTag();
                img.setImageBitmap(null);
                pictureCount--;
                if (picturePaths != null && !picturePaths.isEmpty()) {
                    String path = (String) v.getTag(R.id.TAG_PATH);
                    picturePaths.remove(path);
                    v.setTag(R.id.TAG_PATH, null);
                }
                pictureCountText.setText(pictureCount + "/4");
                break;
            case R.id.imv_feed_back_pic_slot_1:
            case R.id.imv_feed_back_pic_slot_2:
            case R.id.imv_feed_back_pic_slot_3:
            case R.id.imv_feed_back_pic_slot_4:
                // Remembers the slot before the picker opens, since the result has no other way to
                // know which slot it is for.
                currentImageView = (ImageView) v;
                checkPermissionAndPickPicture();
                break;
        }
    }

    private void showSubmitSuccess() {
        viewHelper.setVisibleById(R.id.lly_feed_back_layout_result, true);
    }

    /**
     * With no pictures, or none that can be read, the feedback is sent at once; otherwise it is
     * sent only from the upload callback that brings the pending count to zero.
     */
    private void uploadPictures() {
        // A new submit counts and collects only its own uploads, not those of a failed one.
        synchronized (FeedbackActivity.class) {
            pendingUploadCount = 0;
            uploadedPicturePaths = null;
        }
        if (picturePaths == null || picturePaths.isEmpty()) {
            submitFeedback();
            return;
        }

        for (String path : picturePaths) {
            // Files that cannot be read, or not decoded as a picture, are skipped and add nothing
            // to the pending count.
            byte[] bytes = FileUtil.readBytesFromPath(path);
            if (bytes == null) {
                continue;
            }
            // Anything over 512 bytes is compressed at quality 40, and compressed again until it
            // is at most 5 MB (5 * 1024 * 1024 bytes).
            if (bytes.length > 512) {
                bytes = ImageUtil.compressBytes(bytes, 40);
                if (bytes == null) {
                    continue;
                }
                while (bytes.length > 5 * 1024 * 1024) {
                    bytes = ImageUtil.compressBytes(bytes, 40);
                }
            }
            FileUploadRequest request = new FileUploadRequest();
            String file = Base64Util.getInstance().encode(bytes);
            request.setFile(file);
            RequestDispatcher.getInstance().sendRequest(request, this);

            // The count is changed under the same class lock as the decrement in onUploadFileSCB.
            synchronized (FeedbackActivity.class) {
                pendingUploadCount++;
            }
        }
        if (pendingUploadCount == 0) {
            submitFeedback();
        }
    }

    /**
     * Built from the current form fields at send time, plus every server path collected by the
     * upload callbacks.
     */
    private void submitFeedback() {
        FeedbackRequest request = new FeedbackRequest();
        String feedBackDescription = descriptionInput.getText().toString();
        request.setComments(feedBackDescription);
        // Takes the problem type from the last box checked, as tracked in onCheckedChanged.
        request.setProblemType((Integer) checkedProblemBox.getTag());
        request.setTelephone(phoneInput.getText().toString());
        if (uploadedPicturePaths != null) {
            for (String str : uploadedPicturePaths) {
                request.addPhotoFile(str);
            }
        }
        RequestDispatcher.getInstance().sendRequest(request, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().getHandler().removeCallbacks(permissionRetryTask);
        // Closes a dialog still on screen so it does not outlive the activity.
        DialogHelper.dismiss(loadingDialog);
    }
}

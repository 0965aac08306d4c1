/*
 * Scans licence plates from the camera preview and lets the user check or retype the plate on a
 * custom keyboard before returning it. Once permissions are granted, the views are built and the
 * recognition service is bound. The service's connect callback configures the engine and starts a
 * worker task. Each preview frame goes into that task's one-slot queue, and the worker runs
 * recognition on it. A hit sets recognized, keeps the frame and switches the UI to the result
 * state on the main thread. Rescan clears that state and restarts the preview, and OK returns the
 * entered text as the "carNo" result extra.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kernal.plateid.PlateCfgParameter;
import com.kernal.plateid.PlateRecognitionParameter;
import com.kernal.plateid.RecogService;
import com.ym.ecpark.o2ostore.PlateConfig;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.hardware.CameraPreview;
import com.ym.ecpark.o2ostore.hardware.CameraUtils;
import com.ym.ecpark.o2ostore.helper.LicensePlateInputHelper;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.util.DisplayUtils;
import com.ym.ecpark.o2ostore.util.StatusBarUtil;
import com.ym.ecpark.o2ostore.util.YuvRotator;
import com.ym.ecpark.o2ostore.view.LicensePlateKeyboardView;
import com.ym.ecpark.o2ostore.view.ScanFrameView;
import com.norvatro.ard.cactus.uiaf.MessageBus;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;

import app.util.StringUtils;

import app.worker.BoundedQueue;
import app.worker.ExtendedTask;
import app.worker.ThreadHolder;
import app.worker.api.DataBuffer;
import app.worker.api.Controllable;
import app.worker.api.ThreadHandle;

import quataza.QuataZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The activity is its own preview-frame sink, click handler and plate-text callback, so the views,
 * the binder and the worker task all share these fields.
 */
public class ScanPlateActivity extends PermissionsActivity implements Camera.PreviewCallback, View.OnClickListener, LicensePlateInputHelper.InputCallback {
    private CameraPreview cameraPreview;
    private ScanFrameView frameView = null; // 画面预览的时候，会在最前面添加一个扫描识别框
    private ImageView previewImage = null;
    // 车牌号输入辅助
    private LicensePlateInputHelper inputHelper = null;

    private Vibrator vibrator = null;
    private PlateConfig config;                                                                 //车牌识别配置参数
    /**
     * Passed unchanged to setRecogArgu once the service connects.
     */
    private int recogMode = 6;                                                                  //识别模式
    private PlateRecognitionParameter plateParam = null; //车牌识别参数
    private RecogService.MyBinder recogBinder;
    private PlateRecogTask recogTask = null;
    /**
     * Frame that produced the last successful recognition; onResume rotates it to a JPEG and shows
     * it in previewImage.
     */
    private byte[] lastPicBytes = null;
    /**
     * Gates the flow: while true, onPreviewFrame drops frames, onPlateTextChanged enables or
     * disables btOk instead of showing or hiding it, and onResume shows the stored frame instead
     * of restarting the preview. Only btRescan sets it back to false.
     */
    private volatile boolean recognized = false;
    private boolean serviceBound = false;

    /**
     * Runs recognition away from the camera callback. Its finish override takes at most one
     * waiting frame from the queue and passes it to recogPicture.
     */
    private class PlateRecogTask extends ExtendedTask {
        private ThreadHandle engine = new ThreadHolder(this);
        private DataBuffer<byte[]> frameQueue = new BoundedQueue<>();

        PlateRecogTask() {
            // With capacity 1 and drop-oldest, a new frame replaces any frame still waiting, so
            // frames that arrive during a slow recognition do not pile up.
            frameQueue.setCapacity(1);
            frameQueue.setDropOldest(true);
            // The buffer is bound and the container enabled here, but the thread only runs once
            // startEngine is called.
            engine.getContainer().bindBuffer(frameQueue);
            ((Controllable)engine.getContainer()).setEnabled(true);
        }
        @Override
        protected void finish() {
            // poll gives null when no frame is waiting, and recognition is then skipped.
            byte[] frame = frameQueue.poll();
            if (frame != null) {
                recogPicture(frame);
            }
        }
        public void offerFrame(byte[] frame) {
            frameQueue.offer(frame);
            // Wakes the engine after queuing so the frame is picked up without waiting for another
            // signal.
            engine.getContainer().wakeUp();
        }
        public void startEngine() {
            engine.getContainer().start();
        }
        public void stopEngine() {
            engine.getContainer().stop();
        }
    }

    /**
     * Sets the model and builds config before binding, because onServiceConnected reads config.
     * BIND_AUTO_CREATE starts the service if it is not already running.
     */
    private void initRecogService() {
        // 设置识别模型
        RecogService.recogModel = 2;
        /**实例化车牌识别配置参数(除必填参数外，其余采用默认参数)*/
        config = new PlateConfig();

        Intent intent = new Intent(ScanPlateActivity.this, RecogService.class);
        serviceBound = ScanPlateActivity.this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initViews() {
        // 始终隐藏系统软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        previewImage = viewFinder.findView(R.id.previewImage);

        cameraPreview = viewFinder.findView(R.id.cameraPreview);
        // Passes this activity, which implements Camera.PreviewCallback, to the preview view.
        cameraPreview.init(this);

        // 在Camera 预览的时候，会在最前面添加一个扫描识别框
        FrameLayout flPreviewTopLayer = viewFinder.findView(R.id.flPreviewTopLayer);
        frameView = new ScanFrameView(this);
        flPreviewTopLayer.addView(frameView);
        // Tapping the overlay is handled in onClick and triggers a camera focus.
        flPreviewTopLayer.setOnClickListener(this);
        frameView.startScan();

        TitleBarHelper barHelper = new TitleBarHelper(viewFinder);
        barHelper.setTitleColor(R.color.colorWhite);
        barHelper.setTitleRes(R.string.scan_plate);
        barHelper.setBarColor(R.color.colorBlack);
        barHelper.setLeftClickListener(this);

        // 自定义键盘输入车牌
        // Find license plate EditText views.
        EditText etLicensePlate1 = viewFinder.findView(R.id.etLicensePlate1);
        EditText etLicensePlate2 = viewFinder.findView(R.id.etLicensePlate2);
        EditText etLicensePlate3 = viewFinder.findView(R.id.etLicensePlate3);
        EditText etLicensePlate4 = viewFinder.findView(R.id.etLicensePlate4);
        EditText etLicensePlate5 = viewFinder.findView(R.id.etLicensePlate5);
        EditText etLicensePlate6 = viewFinder.findView(R.id.etLicensePlate6);
        EditText etLicensePlate7 = viewFinder.findView(R.id.etLicensePlate7);
        EditText etGreenPlate8 = viewFinder.findView(R.id.etGreenPlate8);
        // Instantiate LicensePlateInputHelper and bind cells to it.
        inputHelper = new LicensePlateInputHelper();
        inputHelper.bindCell(etLicensePlate1);
        inputHelper.bindCell(etLicensePlate2);
        inputHelper.bindCell(etLicensePlate3);
        inputHelper.bindCell(etLicensePlate4);
        inputHelper.bindCell(etLicensePlate5);
        inputHelper.bindCell(etLicensePlate6);
        inputHelper.bindCell(etLicensePlate7);
        inputHelper.bindCell(etGreenPlate8);
        inputHelper.setCallback(this);

        // Find custom keyboard view.
        LicensePlateKeyboardView keyboardView = viewFinder.findView(R.id.lpkbView);
        // Set up keyboard with views.
        inputHelper.setKeyboard(keyboardView);

        viewFinder.findView(R.id.btKeyboardConfirm).setOnClickListener(this);
        viewFinder.findViewAndListen(R.id.btOk, this);
        viewFinder.findViewAndListen(R.id.btRescan, this);
        viewFinder.findViewAndListen(R.id.ivOpenTorch, this);
    }

    /**
     * Only a zero init code configures the engine. On any other code a toast is shown and
     * recogBinder stays null, so recogPicture returns at once and no task is created, which means
     * preview frames are dropped.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RecogService.MyBinder binder = (RecogService.MyBinder) service;

            int iInitPlateIDSDK = binder.getInitPlateIDSDK();   //初始化车牌识别SDK
            if (iInitPlateIDSDK == 0) {
                //核心初始化成功后可进行如下一些参数配置设置服务
                PlateCfgParameter cp = new PlateCfgParameter();
                cp.nOCR_Th = config.nOCR_Th;
                cp.nPlateLocate_Th = config.nPlateLocate_Th;
                cp.szProvince = config.szProvince;
                cp.individual = config.individual;
                cp.tworowyellow = config.tworowyellow;
                cp.armpolice = config.armpolice;
                cp.tworowarmy = config.tworowarmy;
                cp.tractor = config.tractor;
                cp.embassy = config.embassy;
                cp.armpolice2 = config.armpolice2;
                cp.consulate = config.consulate;
                cp.newEnergy = config.newEnergy;

                // 设置识别的参数信息
                binder.setRecogArgu(cp, recogMode);

                // Stored only after setRecogArgu, so recogPicture never sees a binder that has not
                // been configured.
                recogBinder = binder;

                vibrator = (Vibrator) ScanPlateActivity.this.getSystemService(Service.VIBRATOR_SERVICE);
                plateParam = new PlateRecognitionParameter();

                // Needs cameraPreview, which is why onAllPermissionsGranted runs initViews before
                // initRecogService.
                Point previewSize = cameraPreview.getPreViewSize();
                plateParam.height = previewSize.y;
                plateParam.width = previewSize.x;

                plateParam.devCode = "YOUR_DEV_CODE";
                // 图像与截取的相对比例参数
                plateParam.plateIDCfg.scale = 1;

                // Crop box in pixels. At density 3, left = 20dp = 60 and top = 120dp = 360, so
                // bottom = 720; with previewSize.y = 1080, right = 1080 - 60 = 1020.
                plateParam.plateIDCfg.left = DisplayUtils.dpToPx(ScanPlateActivity.this, 20);
                plateParam.plateIDCfg.right = previewSize.y - plateParam.plateIDCfg.left;
                plateParam.plateIDCfg.top = DisplayUtils.dpToPx(ScanPlateActivity.this, 120);
                plateParam.plateIDCfg.bottom = 2 * plateParam.plateIDCfg.top;
                QuataZa.debug("==> pprp.plateIDCfg.left = "+ plateParam.plateIDCfg.left + " prp.plateIDCfg.top = " + plateParam.plateIDCfg.top + " prp.plateIDCfg.right = " + plateParam.plateIDCfg.right + " prp.plateIDCfg.bottom = " + plateParam.plateIDCfg.bottom);

                plateParam.plateIDCfg.bRotate = CameraUtils.getCameraRotation(ScanPlateActivity.this);

                // 用来做车牌识别的Task
                recogTask = new PlateRecogTask();
                recogTask.startEngine();
            } else {
                Toast.makeText(ScanPlateActivity.this, "核心初始化失败，错误码：" + iInitPlateIDSDK, Toast.LENGTH_LONG).show();
                QuataZa.error("==> onServiceConnected iInitPlateIDSDK = "+ iInitPlateIDSDK);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recogBinder = null;
        }
    };

    /**
     * Called from the worker task. Each call reuses the single plateParam and only swaps picByte,
     * so the size, crop and rotation settings from onServiceConnected apply to every frame.
     */
    private void recogPicture(byte[] picBytes) {
        if (recogBinder == null || recognized) return;

        plateParam.picByte = picBytes;
        String[] plateNos = recogBinder.doRecogDetail(plateParam);
        // A nonzero return code is only logged; success is still decided from plateNos below.
        int iRet = recogBinder.getnRet();

        if (iRet != 0) {
            QuataZa.error("====================> feedbackWrongCode nRet = "+ iRet);
        }

        // A hit needs a non-null array with entries 0 and 4 set; entry 0 is the plate text put
        // into the input cells.
        if(plateNos != null && plateNos[0]!=null && plateNos[4]!=null) {
            try {
                recognized = true;
                vibrator.vibrate(100);
                lastPicBytes = picBytes;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The view changes are posted through MessageBus's handler rather than made on the
                // worker thread. Because they sit in finally, the UI still switches even if
                // vibrating throws.
                MessageBus.getInstance().getHandler().post(() -> {
                    frameView.stopScan();
                    inputHelper.setText(plateNos[0]);
                    inputHelper.hideKeyboard();
                    viewFinder.showView(R.id.btRescan);
                    viewFinder.showView(R.id.btOk);
                    viewFinder.showView(R.id.llRecogResult);
                    viewFinder.setViewVisibility(R.id.ivKeyboardMask, View.INVISIBLE);
                    viewFinder.setImageRes(R.id.ivOpenTorch, R.mipmap.ic_torch_close);
                    // Pausing here and turning off auto-show keeps the preview frozen on the
                    // result until btRescan restarts it.
                    cameraPreview.pausePreview();
                    cameraPreview.setAutoShowPreview(false);
                });
            }
        } else {
            // On a miss the preview is resumed so the next frame can be offered.
            cameraPreview.resumePreview();
        }
    }

    /**
     * Puts the text into the Intent that launched this activity and returns it with RESULT_OK.
     */
    private void returnCarNo(String carNo) {
        Intent intent = getIntent();
        intent.putExtra("carNo", carNo);
        ScanPlateActivity.this.setResult(RESULT_OK, intent);
        ScanPlateActivity.this.finish();
    }

    @Override
    public void onInputChanged(boolean newInputStart, String text) {
        // For example, seven characters with recognized false show btOk and hide the mask;
        // deleting one character hides btOk and shows the mask again. After a scan hit, the same threshold only enables or
        // disables btOk.
        if (!StringUtils.isEmpty(text) && text.length() >= 7) {
            if (recognized) {
                viewFinder.findView(R.id.btOk).setEnabled(true);
            } else {
                viewFinder.showView(R.id.btOk);
                viewFinder.findView(R.id.ivKeyboardMask).setVisibility(View.INVISIBLE);
            }
        } else {
            if (recognized) {
                viewFinder.findView(R.id.btOk).setEnabled(false);
            } else {
                viewFinder.hideView(R.id.btOk);
                viewFinder.findView(R.id.ivKeyboardMask).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        // The status bar colour is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.applyStatusBar(this, getResources().getColor(R.color.colorBlack));
        }

        setContentView(R.layout.activity_plate_select);

        initViews();
        // Runs after setContentView, because both init methods look up views in that layout.
        initRecogService();
    }

    @Override
    public void onPermissionsDenied(String... permissions) {
        Toast.makeText(this, "用户拒绝了摄像头权限申请,不能正常使用!!!", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard and only leaves the screen when the keyboard is
        // already hidden.
        if (inputHelper.getKeyboard().isKeyboardShowing()) {
            inputHelper.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_title_back:
                finish();
                break;
            case R.id.btKeyboardConfirm:
                inputHelper.hideKeyboard();
                break;
            case R.id.flPreviewTopLayer:
                cameraPreview.focus();
                break;
            case R.id.ivOpenTorch:
                if (cameraPreview.isTorchOn()) {
                    viewFinder.setImageRes(R.id.ivOpenTorch, R.mipmap.ic_torch_close);
                    cameraPreview.turnOffTorch();
                } else {
                    cameraPreview.turnOnTorch();
                    viewFinder.setImageRes(R.id.ivOpenTorch, R.mipmap.ic_torch_open);
                }
                break;
            case R.id.btRescan:
                // Returns to scanning: resets the input, sets recognized to false so frames are
                // offered again, and restarts the preview.
                viewFinder.hideView(R.id.btRescan);
                viewFinder.hideView(R.id.llRecogResult);
                previewImage.setVisibility(View.GONE); // 隐藏预览图
                viewFinder.setImageRes(R.id.ivOpenTorch, R.mipmap.ic_torch_close);
                viewFinder.hideView(R.id.btOk);
                frameView.startScan();
                inputHelper.hideKeyboard();
                inputHelper.clearAll();
                recognized = false;
                cameraPreview.startPreview();
                break;
            case R.id.btOk:
                // Returns whatever the cells hold, whether it came from a scan or was typed.
                returnCarNo(inputHelper.getInputText());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions apply from API 23; below that they are granted at install, so setup
        // runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            onAllPermissionsGranted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is stopped first. recogBinder is non-null only after a zero init code, so the
        // SDK is released only in that case; the service is unbound whenever it was bound.
        if (recogTask != null) recogTask.stopEngine();
        if (recogBinder != null) {
            recogBinder.UninitPlateIDSDK(); //释放
        }
        if (serviceBound) {
            serviceBound = false;
            ScanPlateActivity.this.unbindService(serviceConnection); //释放
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (cameraPreview != null) cameraPreview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cameraPreview is null if permissions were never granted.
        if (cameraPreview != null) cameraPreview.pausePreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!recognized) {
            // recogTask is null until the service has connected and initialized, so earlier frames
            // are dropped.
            if (recogTask != null) recogTask.offerFrame(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recognized) {
            // The stored frame is decoded and shown only while previewImage is hidden, so resuming
            // again does not decode it twice.
            if (previewImage.getVisibility() == View.GONE) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // 将识别成功的帧旋转并转换为JPEG后显示
                    Point previewSize = cameraPreview.getPreViewSize();
                    int width = previewSize.x, height = previewSize.y;
                    int orientation = CameraUtils.getCameraRotation(this);
                    // Rotates the stored YUV frame by the camera rotation and encodes it at JPEG
                    // quality 100. A null result leaves the image unchanged.
                    byte[] jpeg = YuvRotator.rotateYuvToJpeg(lastPicBytes, orientation, 100, width, height);
                    if (jpeg != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        previewImage.setImageBitmap(bitmap);
                    }
                    viewFinder.resetView(previewImage);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            // Without a result, the preview restarts and the keyboard mask is shown.
            if (cameraPreview != null) cameraPreview.startPreview();
            viewFinder.showView(R.id.ivKeyboardMask);
        }
    }
}

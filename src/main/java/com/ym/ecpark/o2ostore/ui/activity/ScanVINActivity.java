/*
 * Scans a VIN from the camera preview and returns it as the "carNo" result. After permissions are
 * granted, the layout and surface callback are set up. surfaceChanged then configures the camera
 * and binds the recognition service, whose connect callback sets the scan region and starts a
 * worker task. Preview frames go into the task's two-slot queue, and the worker runs recognition
 * on each one. The first code that passes StringUtils.isValidVin vibrates the device, stops the
 * task and finishes the activity. surfaceDestroyed pauses the task and empties its queue.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kernal.smartvisionocr.RecogService;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.hardware.CameraHelper;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.util.DisplayUtils;
import com.ym.ecpark.o2ostore.view.ScanFrameView;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;

import app.util.StringUtils;

import app.worker.BoundedQueue;
import app.worker.ExtendedTask;
import app.worker.ThreadHolder;
import app.worker.api.DataBuffer;
import app.worker.api.Controllable;
import app.worker.api.ThreadHandle;

import quataza.QuataZa;

import java.util.List;

public class ScanVINActivity extends PermissionsActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {
    private SurfaceView surfaceView;
    private ScanFrameView frameView;
    private Display display;
    private Vibrator vibrator = null;
    private VinRecogTask recogTask = null;

    /**
     * Null until the service connects; surfaceChanged checks it to decide whether to bind.
     */
    public RecogService.a_2 recogService;
    /**
     * Passed to recogService.b on each successful read and logged next to the code.
     */
    private int[] carWindowRect = new int[2];
    private boolean serviceBound = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            recogService = (RecogService.a_2) service;
            int iInitSDK = recogService.g(); //初始化识别SDK

            // Only a zero return configures the region and creates the task. Otherwise a toast is
            // shown and frames keep being dropped, because recogTask stays null.
            if (iInitSDK == 0) {
                vibrator = (Vibrator) ScanVINActivity.this.getSystemService(Service.VIBRATOR_SERVICE);
                // Reads frameView and display, so onAllPermissionsGranted must have run first.
                int[] scanRect = computeScanRect();
                //先设置感兴趣的区域并对识别SDK进行自定义参数配置其余默认
                recogService.a(); //设置自定义配置
                recogService.e("SV_ID_VIN_CARWINDOW"); //识别车窗空间中的VIN码
                recogService.f(scanRect, CameraHelper.getScreenHeight(), CameraHelper.getScreenWidth()); //设置兴趣区域

                recogTask = new VinRecogTask();
                recogTask.startEngine();
            } else {
                Toast.makeText(ScanVINActivity.this, "核心初始化失败，错误码：" + iInitSDK, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            QuataZa.error("==> ScanVINActivity ServiceConnection unbindService !!! ");
        }
    };

    /**
     * Same queue-and-worker pattern as in the plate scanner, but it keeps two frames and drops
     * frames while the engine is not running.
     */
    private class VinRecogTask extends ExtendedTask {
        private ThreadHandle engine = new ThreadHolder(this);
        private DataBuffer<byte[]> frameQueue = new BoundedQueue<>();

        private VinRecogTask() {
            // Two slots with drop-oldest keep only the two newest frames while recognition is
            // busy.
            frameQueue.setCapacity(2);
            frameQueue.setDropOldest(true);
            engine.getContainer().bindBuffer(frameQueue);
            ((Controllable)engine.getContainer()).setEnabled(true);
        }
        @Override
        protected void finish() {
            byte[] frame = frameQueue.poll();
            if (frame != null) {
                recogFrame(frame);
            }
        }
        /**
         * Used with pauseEngine by surfaceDestroyed, so stale frames are not processed when
         * scanning resumes.
         */
        public void clearQueue() {
            frameQueue.clear();
        }
        public void pauseEngine() {
            engine.getContainer().pause();
        }
        public void offerFrame(byte[] frame) {
            // Frames are queued only while the container reports running, so they are dropped
            // after a pause or stop.
            if (engine.getContainer().isRunning()) {
                frameQueue.offer(frame);
                engine.getContainer().wakeUp();
            }
        }
        public void startEngine() {
            engine.getContainer().start();
        }
        public void stopEngine() {
            engine.getContainer().stop();
        }
    }

    /**
     * Called from the worker task. It feeds the frame with a rotation code from
     * CameraHelper.orientation: 0 gives 0, 90 gives 1, 180 gives 2, and any other value gives 3.
     */
    private void recogFrame(byte[] data) {
        int recogState;

        // 按相机方向传入旋转参数
        if (CameraHelper.orientation == 90) {
            // Screen height goes before width in every branch, the same order used for f in
            // onServiceConnected.
            recogService.c(data, CameraHelper.getScreenHeight(), CameraHelper.getScreenWidth(), 1);
        } else if (CameraHelper.orientation == 0) {
            recogService.c(data, CameraHelper.getScreenHeight(), CameraHelper.getScreenWidth(), 0);
        } else if (CameraHelper.orientation == 180) {
            recogService.c(data, CameraHelper.getScreenHeight(), CameraHelper.getScreenWidth(), 2);
        } else {
            recogService.c(data, CameraHelper.getScreenHeight(), CameraHelper.getScreenWidth(), 3);
        }

        //识别   该方法只是进行图片识别返回情况码。
        recogState = recogService.d("YOUR_DEV_CODE", "SV_ID_VIN_CARWINDOW");
        // Only state 0 reads a code. A code that fails isValidVin is ignored and scanning
        // continues with the next frame.
        if (recogState == 0) {
            String vinCode = recogService.b(carWindowRect);
            QuataZa.debug("==> onPreviewFrame = " + vinCode + carWindowRect[0] + "," + carWindowRect[1]);

            if (StringUtils.isValidVin(vinCode)) {
                vibrator.vibrate(100);
                // Stops the task before the activity finishes with the VIN in the launching Intent
                // under "carNo".
                recogTask.stopEngine();
                Intent intent = getIntent();
                intent.putExtra("carNo", vinCode);
                ScanVINActivity.this.setResult(RESULT_OK, intent);
                ScanVINActivity.this.finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { }

    /**
     * Configure camera
     *
     * @param surfaceHolder
     */
    private void configureCamera(SurfaceHolder surfaceHolder) {
        // If the camera is locked, nothing is configured, not even commitParameters.
        if (CameraHelper.isCameraLocked()) return;

        int turn = CameraHelper.getDisplayRotation(this);
        // 1920x1080 is used when supported. Otherwise the code takes the last listed preview size
        // that is at most 1920x1080 and not square, and if there is none, the first supported
        // size.
        if (CameraHelper.supportsSize(CameraHelper.getCamera(), 1920, 1080)) {
            CameraHelper.setupPreview(surfaceHolder, this, 1920, 1080, turn);
        } else {
            List<Camera.Size> previewSizes = CameraHelper.getPreviewSizes(CameraHelper.getCamera(), display);
            Camera.Size size = null;
            if (previewSizes != null) {
                for (Camera.Size currentSize : previewSizes) {
                    // The loop keeps the last match, not the largest. For example, a list of
                    // 1280x720, 1920x1080 and 640x480 ends with 640x480.
                    if (currentSize.width <= 1920 && currentSize.height <= 1080 && currentSize.width != currentSize.height) {
                        size = currentSize;
                    }
                }
            }

            if (size == null) {
                List<Camera.Size> sizes = CameraHelper.getSupportedSizes(CameraHelper.getCamera());
                if (sizes != null && sizes.size() > 0)
                    CameraHelper.setupPreview(surfaceHolder, this, sizes.get(0).width, sizes.get(0).height, turn);
            } else {
                CameraHelper.setupPreview(surfaceHolder, this, size.width, size.height, turn);
            }
        }
        // Runs after every size branch, so the chosen preview setup is committed in one call.
        CameraHelper.commitParameters();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // recogTask is null until the service has connected with a zero init code.
        if (recogTask != null) recogTask.offerFrame(data);
    }

    @Override
    public void onAllPermissionsGranted() {
        setContentView(R.layout.activity_vin_select);

        surfaceView = viewFinder.findView(R.id.cameraSurfaceView);
        viewFinder.findViewAndListen(R.id.ivOpenFlash, this);
        FrameLayout flPreviewTopLayer = viewFinder.findViewAndListen(R.id.flVinPreviewTopLayer, this);
        frameView = new ScanFrameView(this);
        flPreviewTopLayer.addView(frameView);

        surfaceView.getHolder().addCallback(this);
        TitleBarHelper barHelper = new TitleBarHelper(viewFinder);
        barHelper.setTitleColor(R.color.colorWhite);
        barHelper.setTitleRes(R.string.scanning_vin);
        barHelper.setBarColor(R.color.colorBlack);
        barHelper.setLeftClickListener(this);
        // Kept for configureCamera's size lookup and for computeScanRect.
        display = getWindowManager().getDefaultDisplay();
    }

    @Override
    public void onPermissionsDenied(String... permissions) {
        Toast.makeText(this, "用户拒绝了摄像头权限申请,不能正常使用!!!", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivOpenFlash:
                // The icon follows the return code of setTorch: 0 shows the closed icon, and any
                // other value shows the open icon.
                if (CameraHelper.setTorch(ScanVINActivity.this, !CameraHelper.isTorchOn()) == 0) {
                    viewFinder.setImageRes(R.id.ivOpenFlash, R.mipmap.ic_torch_close);
                } else {
                    viewFinder.setImageRes(R.id.ivOpenFlash, R.mipmap.ic_torch_open);
                }
                break;
            case R.id.flVinPreviewTopLayer:
                CameraHelper.focusCamera();
                break;
            case R.id.common_iv_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            onAllPermissionsGranted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibrator != null) {
            vibrator.cancel();
        }
        // The camera is closed before the task stops. The service is unbound if binding was
        // requested.
        CameraHelper.closeCamera();
        if (recogTask != null) recogTask.stopEngine();
        if (serviceBound) ScanVINActivity.this.unbindService(serviceConnection);
    }

    /**
     * Surface尺寸变化时配置相机，并在需要时绑定识别服务
     *
     * @param surfaceHolder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The torch is turned off on every surface change, and the preview is started before the
        // camera is configured.
        CameraHelper.setTorch(ScanVINActivity.this, false);
        if (!CameraHelper.isPreviewing()) CameraHelper.startPreview();

        configureCamera(surfaceHolder);

        // Binding waits for the first surface change, and recogService stays null until the
        // connect callback runs. com.kernal.smartvisionocr.c.a_2.b is called with this activity
        // just before binding.
        if (recogService == null) {
            com.kernal.smartvisionocr.c.a_2.b(this);
            Intent intent = new Intent(ScanVINActivity.this, RecogService.class);
            serviceBound = ScanVINActivity.this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else if (recogTask != null) {
            recogTask.startEngine();
        }
    }

    /**
     * Surface销毁时停止预览并暂停识别
     * @param surfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        CameraHelper.closeCamera();
        if (recogTask != null) {
            recogTask.pauseEngine();
            recogTask.clearQueue();
        }
    }

    /**
     * Returns left, top, right, bottom. When the display is narrower than CameraHelper's screen
     * width, the width and height gaps are turned into dp and added to right and bottom. For
     * example, 1080 vs 1000 px at density 2 adds 40 to right.
     */
    public int[] computeScanRect() {
        int carWidth = display.getWidth();
        int carHeight = display.getHeight();

        int[] rect = new int[4];
        rect[0] = frameView.getRectLeft();
        // 识别区域顶部偏移120dp
        rect[1] = DisplayUtils.dpToPx(getBaseContext(), 120);

        if (carWidth < CameraHelper.getScreenWidth()) {
            int chaWidth = CameraHelper.getScreenWidth() - carWidth;
            int chaHeight = CameraHelper.getScreenHeight() - carHeight;
            chaWidth = DisplayUtils.pxToDp(getApplicationContext(), chaWidth);
            chaHeight = DisplayUtils.pxToDp(getApplicationContext(), chaHeight);

            rect[2] = frameView.getRectRight() + chaWidth;
            rect[3] = frameView.getRectBottom() + rect[1] + chaHeight;
        } else {
            rect[2] = frameView.getRectRight();
            rect[3] = frameView.getRectBottom() + rect[1];
        }
        return rect;
    }
}

/*
 * Scans a VIN from the live camera preview and hands the recognized text back to the caller. After
 * permissions are granted, the layout and scan-frame overlay are built and the surface callback is
 * registered; surfaceChanged then opens and configures the camera and binds RecogService. Once the
 * service connects, the engine is configured with the scene and the scan rectangle, and a
 * FrameRecognizer worker is started. Preview frames pass from onPreviewFrame through the worker's
 * pipe to processFrame on the worker thread. The first non-empty result is returned under "carNo"
 * with RESULT_OK, and the activity finishes.
 */
package com.ym.ecpark.o2ostore.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.kernal.smartvisionocr.RecogService;
import com.kernal.smartvisionocr.a.a_2;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.camera.CameraManager;
import com.ym.ecpark.o2ostore.util.DisplayUtil;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.view.ScanFrameView;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;

import dataflow.pipe.DefaultDataPipe;
import dataflow.pipe.PipeConfig;
import dataflow.pipe.PipeWorker;
import dataflow.pipe.core.DataPipe;
import dataflow.pipe.core.InputChannel;
import dataflow.pipe.core.PipeController;

import common.AppLogger;
import common.StringUtils;

import java.util.List;

/**
 * 页面使用说明：
 * 扫描识别VIN码
 */
public class ScanVINActivity extends PermissionsActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener {
    /**
     * The same scene id is passed when the engine is configured on connect and on every
     * recognition call in processFrame, so the two always agree.
     */
    private final String sceneId = "SV_ID_VIN_CARWINDOW";//扫描类型
    // 中控类
    public RecogService.a_2 recogBinder;
    private SurfaceView previewSurface;
    private ScanFrameView scanFrame;
    private Display display;//屏幕的长宽值
    /**
     * Stays null until the service connects and its setup returns 0, so every preview frame before
     * that is dropped.
     */
    private FrameRecognizer frameRecognizer = null;//识别线程
    private boolean serviceBound = false;
    /**
     * Two-element buffer passed to recogBinder with each successful result; here its entries are
     * only logged.
     */
    private int[] scanRect = new int[2];
    private Vibrator vibrator = null;
    // Service监听
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.d("==> ScanVINActivity ServiceConnection unbindService !!! ");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            recogBinder = (RecogService.a_2) binder;
            int ret = recogBinder.a(); // 完成核心初始化
            // Only a zero return continues setup; any other code is shown in a toast, no worker is
            // created, and the screen stays open showing the preview without recognizing anything.
            if (0 == ret) {
                // 核心初始化成功
                // vibrator是震动效果
                vibrator = (Vibrator) ScanVINActivity.this.getSystemService(VIBRATOR_SERVICE);
                // 获取预览区域矩形窗的坐标
                int[] rect = getScanRect();
                // 切换成有效的识别引擎
                recogBinder.b();
                // 设置扫描的类型
                recogBinder.a(sceneId);
                // 设置扫描的区域
                recogBinder.a(rect, CameraManager.getPreviewHeight(), CameraManager.getPreviewWidth());
                //开启新线程去识别视频
                frameRecognizer = new FrameRecognizer();
                // The worker is resumed only after the engine has its scene and rectangle, so
                // processFrame never runs against an unconfigured engine.
                frameRecognizer.startRecognize();
            } else {
                Toast.makeText(ScanVINActivity.this, "核心初始化失败，错误码：" + ret, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the layout is built only in the grant callback; older versions hold
        // install-time permissions and go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Nothing is inflated until permissions are granted, and the camera opens only once the
        // surface callback registered below fires.
        setContentView(R.layout.activity_scan_vin);
        previewSurface = (SurfaceView) viewHolder.findView(R.id.svScanVINSurface);
        viewHolder.bindClick(R.id.ivScanVinFlash, this);
        // bindClick returns the bound view, so the same layout both hosts the overlay and triggers
        // autofocus when tapped (see onClick).
        FrameLayout frameLayout = (FrameLayout) viewHolder.bindClick(R.id.scanVinLayout, this);
        // 添加扫码框
        scanFrame = new ScanFrameView(this);
        frameLayout.addView(scanFrame);
        previewSurface.getHolder().addCallback(this);
        TitleBarHelper barHelper = new TitleBarHelper(viewHolder);
        barHelper.setBackgroundColorRes(R.color.white);
        barHelper.setTitle(R.string.scan_vin);
        barHelper.setTitleColorRes(R.color.black);
        barHelper.setLeftClickListener(this);
        display = getWindowManager().getDefaultDisplay(); // 获取屏幕的长宽值
    }

    @Override
    public void onPermissionsDenied(String... perms) {
        Toast.makeText(this, "用户拒绝了摄像头权限申请,不能正常使用!!!", Toast.LENGTH_LONG).show();
        // Without the camera the screen is useless, so it closes instead of showing an empty
        // preview.
        finish();
    }

    /**
     * Returns {left, top, right, bottom}: top is a fixed 120 dp in px, and bottom is top plus the
     * frame's bottom. When the screen is narrower than the preview (e.g. 1080 vs 1920), right and
     * bottom are widened by the width and height gaps passed through px2dp.
     */
    public int[] getScanRect() {
        int screenWidth = display.getWidth(); //屏幕的长宽值
        int screenHeight = display.getHeight();
        int[] rect = new int[4];
        rect[0] = scanFrame.getRectLeft(); // 获取扫码框在屏幕中的坐标
        rect[1] = DisplayUtil.dp2px(getBaseContext(), 120.0F);
        if (screenWidth < CameraManager.getPreviewWidth()) {
            int widthDiff = DisplayUtil.px2dp(getApplicationContext(), CameraManager.getPreviewWidth() - screenWidth);
            int heightDiff = DisplayUtil.px2dp(getApplicationContext(), CameraManager.getPreviewHeight() - screenHeight);
            rect[2] = scanFrame.getRectRight() + widthDiff;
            rect[3] = rect[1] + scanFrame.getRectBottom() + heightDiff;
        } else {
            rect[2] = scanFrame.getRectRight();
            rect[3] = rect[1] + scanFrame.getRectBottom();
        }
        return rect;
    }

    // 识别引擎的开发码
    final String projectId = "YOUR_DEVCODE";

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // feedFrame drops the frame if the pipe is not ready, so slow recognition skips frames
        // rather than queueing them.
        if (frameRecognizer != null) {
            //传视频帧给子线程做识别
            frameRecognizer.feedFrame(data);
        }
    }

    private void processFrame(byte[] data) {//用视频帧识别
        // Maps the preview rotation to the engine's code: 90→1, 0→0, 180→2, and any other value
        // such as 270→3; height is always passed before width.
        if (CameraManager.previewRotation == 90) {
            recogBinder.a(data, CameraManager.getPreviewHeight(), CameraManager.getPreviewWidth(), 1);
        } else if (CameraManager.previewRotation == 0) {
            recogBinder.a(data, CameraManager.getPreviewHeight(), CameraManager.getPreviewWidth(), 0);
        } else if (CameraManager.previewRotation == 180) {
            recogBinder.a(data, CameraManager.getPreviewHeight(), CameraManager.getPreviewWidth(), 2);
        } else {
            recogBinder.a(data, CameraManager.getPreviewHeight(), CameraManager.getPreviewWidth(), 3);
        }
        int result = recogBinder.a(projectId, sceneId); // 识别核心引擎
        // A non-zero code or an empty string leaves the worker running, so the next frame is
        // tried.
        if (result == 0) {//识别成功
            String result1 = recogBinder.a(scanRect);//获取识别结果
            AppLogger.log("==> onPreviewFrame = " + result1 + scanRect[0] + "," + scanRect[1]);
            if (StringUtils.isNotEmpty(result1)) {// 有结果
                vibrator.vibrate(100L);
                // The pipe is closed before finishing so no later frame is processed after the
                // result is delivered.
                frameRecognizer.stopRecognize();
                // Reusing the launching intent returns the caller's own extras together with
                // carNo.
                Intent intent = getIntent();
                intent.putExtra("carNo", result1);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // This callback can run more than once; the flash is forced off, the camera is opened only
        // if closed, and configureCamera skips when already previewing.
        CameraManager.setFlashlight(this, false);
        if (!CameraManager.isCameraOpened()) {
            CameraManager.openCamera();
        }
        configureCamera(holder); // 设置相机
        // Binding happens only while no binder has arrived yet.
        if (recogBinder == null) {//初始化引擎
            a_2.a(this);
            Intent intent = new Intent(this, RecogService.class);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        } else if (frameRecognizer != null) {
            frameRecognizer.startRecognize();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pending frames are cleared after pausing so none is recognized once the preview has
        // stopped.
        CameraManager.stopPreview();
        CameraManager.releaseCamera();
        if (frameRecognizer != null) {  // 停止识别线程，释放资源
            frameRecognizer.pause();
            frameRecognizer.release();
        }
    }

    /**
     * Prefers 1920x1080. Otherwise it keeps the last fitting size within 1920x1080 that is not
     * square; e.g. from [1280x720, 960x960, 1600x1200] it keeps 1280x720. With none, it falls back
     * to the first supported size.
     */
    private void configureCamera(SurfaceHolder holder) {
        if (!CameraManager.isPreviewing()) {
            int orientation = CameraManager.getDisplayOrientation(this);
            // 若是支持1080*1920,设定相机为1080*1920
            if (CameraManager.isPreviewSizeSupported(CameraManager.getCamera(), 1920, 1080)) {
                CameraManager.initCamera(holder, this, 1920, 1080, orientation);
                // 否则设置一个不超过1920*1080的合适分辨率
            } else {
                List<Camera.Size> sizes = CameraManager.getFitPreviewSizes(CameraManager.getCamera(), display);
                Camera.Size size = null;
                if (null != sizes) {
                    for (Camera.Size s : sizes) {
                        if (s.width <= 1920 && s.height <= 1080 && s.width != s.height) {
                            size = s;
                        }
                    }
                }
                if (null == size) {
                    List<Camera.Size> realSizes = CameraManager.getSupportedPreviewSizes(CameraManager.getCamera());
                    if (realSizes != null && realSizes.size() > 0) {
                        int width = realSizes.get(0).width;
                        int height = realSizes.get(0).height;
                        CameraManager.initCamera(holder, this, width, height, orientation);
                    }
                } else {
                    CameraManager.initCamera(holder, this, size.width, size.height, orientation);
                }
            }
            // Runs even if no size branch called initCamera, which happens when no supported sizes
            // are reported.
            CameraManager.startPreview();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left view, wired through setLeftClickListener.
            case R.id.ivCurrencyTitleLeft:
                finish();
                break;
            case R.id.ivScanVinFlash:
                // The flash is toggled, and the icon follows the returned code: 0 shows the off
                // icon, anything else the on icon.
                if (0 == CameraManager.setFlashlight(this, !CameraManager.isFlashlightOn())) {
                    viewHolder.setImageResource(R.id.ivScanVinFlash, R.mipmap.ic_light_off);
                } else {
                    viewHolder.setImageResource(R.id.ivScanVinFlash, R.mipmap.ic_light_on);
                }
                break;
            case R.id.scanVinLayout:
                CameraManager.autoFocus();
                break;
        }
    }

    /**
     * 销毁时释放资源
     */
    @Override
    protected void onDestroy() {
        // Vibration is cancelled, the camera released, and the pipe closed; the service is unbound
        // only if it was bound.
        super.onDestroy();
        if (vibrator != null) vibrator.cancel();
        CameraManager.releaseCamera();
        if (frameRecognizer != null) {
            frameRecognizer.stopRecognize();
        }
        if (serviceBound) {
            unbindService(serviceConnection);    //解除绑定
        }
    }

    /**
     * 识别线程
     */
    private class FrameRecognizer extends PipeWorker<byte[]> {
        /**
         * Pipe whose input channel carries raw preview frames from the camera callback to this
         * worker.
         */
        private DataPipe pipeline;

        /**
         * The pipe is built around this worker as its consumer at priority 2, keeps running in the
         * background, and delivers in callback mode; it does no work until startRecognize resumes
         * it.
         */
        private FrameRecognizer() {
            pipeline = new DefaultDataPipe(this);
            PipeConfig ouput = new PipeConfig();
            // 设置线程的优先级
            ouput.setPriority(2);
            // 设置是否后台运行，当后台运行时，在后台继续运行
            ouput.setBackgroundRun(true);
            pipeline.setConfig(ouput);
            PipeController config = (PipeController) pipeline.getController();
            // 设置是否以回调方式获取数据
            config.setCallbackMode(true);
        }

        @Override
        protected void doWork() {
            // Takes one frame per call; a null take is skipped.
            byte[] data = (byte[]) ((InputChannel) pipeline.getInput()).take();
            if (data != null ) {
                processFrame(data);
            }
        }

        public void feedFrame(byte[] data) {
            //如果管道没有关闭，并且数据传输通道未被占用，则放入数据
            if (pipeline.getController().isReady()) {
                ((InputChannel) pipeline.getInput()).put(data);
                pipeline.getController().notifyData();
            }
        }

        /**
         * Pausing keeps the pipe open, unlike stopRecognize.
         */
        public void pause() {
            pipeline.getController().pause();//暂停工作
        }

        public void release() {
            ((InputChannel) pipeline.getInput()).clear();//清除数据通道里未处理的数据
        }

        /**
         * Also used for the first start after construction.
         */
        public void startRecognize() {
            pipeline.getController().resume();//恢复或开始线程
        }

        /**
         * Called both on a successful result and in onDestroy.
         */
        public void stopRecognize() {
            pipeline.getController().close();//关闭线程，释放资源
        }
    }
}

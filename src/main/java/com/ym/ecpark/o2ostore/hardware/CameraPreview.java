package com.ym.ecpark.o2ostore.hardware;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The plate scanner's camera view: it owns the back camera, shows its preview on this surface and
 * hands every preview frame to the callback given to init. The preview runs only while the
 * surface exists; startPreview asks for it now or as soon as the surface comes. After
 * setAutoShowPreview(false) the preview stays stopped (resumePreview and a new surface leave it
 * so) until the next startPreview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Camera.PreviewCallback callback;
    private Point previewSize;
    private boolean surfaceReady;
    private boolean previewing;
    private boolean autoShowPreview = true;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the back camera with the largest preview size up to 1920x1080, turned to the screen. */
    public void init(Camera.PreviewCallback callback) {
        this.callback = callback;
        camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (size.width <= 1920 && size.height <= 1080
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best != null) params.setPreviewSize(best.width, best.height);
        camera.setParameters(params);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        camera.setDisplayOrientation(CameraUtils.getCameraRotation(getContext()));
    }

    /** Width (x) and height (y) of the preview frames. */
    public Point getPreViewSize() {
        return previewSize;
    }

    public void setAutoShowPreview(boolean autoShow) {
        autoShowPreview = autoShow;
    }

    public void startPreview() {
        autoShowPreview = true;
        resumePreview();
    }

    /** Restarts a stopped preview, unless auto-show is off or there is no surface yet. */
    public void resumePreview() {
        if (camera == null || previewing || !autoShowPreview || !surfaceReady) return;
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        camera.setPreviewCallback(callback);
        camera.startPreview();
        previewing = true;
    }

    /** Stops the preview; the last frame stays on the screen. */
    public void pausePreview() {
        if (camera == null || !previewing) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        previewing = false;
    }

    public void focus() {
        if (camera != null && previewing) camera.autoFocus((success, cam) -> { });
    }

    public boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void turnOnTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /** Camera without that flash mode (no torch): nothing changes. */
    private void setFlashMode(String mode) {
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    public void release() {
        if (camera == null) return;
        pausePreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        resumePreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        pausePreview();
        surfaceReady = false;
    }
}

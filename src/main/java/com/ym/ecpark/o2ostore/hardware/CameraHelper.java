package com.ym.ecpark.o2ostore.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The VIN scanner's camera, one back camera for the whole app. startPreview opens it when it is
 * not open. Settings made by setupPreview are applied by commitParameters. getScreenWidth and
 * getScreenHeight are the size of the preview frames; orientation is the clockwise turn of the
 * frames on the screen (degrees).
 */
public class CameraHelper {
    public static int orientation;

    private static Camera camera;
    private static Camera.Parameters parameters;
    private static boolean previewing;
    private static int previewWidth;
    private static int previewHeight;

    public static int getScreenWidth() {
        return previewWidth;
    }

    public static int getScreenHeight() {
        return previewHeight;
    }

    public static Camera getCamera() {
        return camera;
    }

    /** True while the camera could not be had (not open, or held by another app). */
    public static boolean isCameraLocked() {
        return camera == null;
    }

    public static int getDisplayRotation(Activity activity) {
        return CameraUtils.getCameraRotation(activity);
    }

    public static boolean supportsSize(Camera camera, int width, int height) {
        for (Camera.Size size : getSupportedSizes(camera)) {
            if (size.width == width && size.height == height) return true;
        }
        return false;
    }

    public static List<Camera.Size> getSupportedSizes(Camera camera) {
        return camera.getParameters().getSupportedPreviewSizes();
    }

    /** The supported preview sizes with the display's aspect ratio (long side to short side). */
    public static List<Camera.Size> getPreviewSizes(Camera camera, Display display) {
        float screen = (float) Math.max(display.getWidth(), display.getHeight()) / Math.min(display.getWidth(), display.getHeight());
        List<Camera.Size> sizes = new ArrayList<>();
        for (Camera.Size size : getSupportedSizes(camera)) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (Math.abs(ratio - screen) < 0.05f) sizes.add(size);
        }
        return sizes;
    }

    public static void setupPreview(SurfaceHolder holder, Camera.PreviewCallback callback, int width, int height, int rotation) {
        orientation = rotation;
        previewWidth = width;
        previewHeight = height;
        parameters.setPreviewSize(width, height);
        camera.setDisplayOrientation(rotation);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(callback);
    }

    /** Applies the settings; a running preview is stopped for it and started again. */
    public static void commitParameters() {
        if (camera == null) return;
        if (previewing) camera.stopPreview();
        camera.setParameters(parameters);
        if (previewing) camera.startPreview();
    }

    /** Turns the torch on or off; returns 1 when it is on, 0 when it is off (or there is none). */
    public static int setTorch(Context context, boolean on) {
        if (camera == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) return 0;
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
        return isTorchOn() ? 1 : 0;
    }

    public static boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static void focusCamera() {
        if (camera != null && previewing) camera.autoFocus((success, cam) -> { });
    }

    public static boolean isPreviewing() {
        return previewing;
    }

    /** Opens the camera if needed and starts the preview; a camera in use elsewhere stays locked. */
    public static void startPreview() {
        if (camera == null) {
            try {
                camera = Camera.open();
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                camera = null;
                return;
            }
        }
        camera.startPreview();
        previewing = true;
    }

    public static void stopPreview() {
        if (camera == null) return;
        camera.stopPreview();
        previewing = false;
    }

    public static void closeCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        stopPreview();
        camera.release();
        camera = null;
        parameters = null;
    }
}

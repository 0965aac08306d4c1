package com.ym.ecpark.o2ostore.hardware;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

/**
 * Camera facts the scanners need.
 */
public class CameraUtils {

    /**
     * Degrees the back camera's image must turn clockwise to stand upright on the screen as it is
     * held now: the sensor's mounting angle less the display's rotation.
     */
    public static int getCameraRotation(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        return (info.orientation - degrees + 360) % 360;
    }
}

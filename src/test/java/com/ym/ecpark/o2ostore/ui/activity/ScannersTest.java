/*
 * Exercises the plate and VIN scanning screens under Robolectric with one fake back camera and
 * both recognition services bound in-process. Tests build a screen, raise its preview surface
 * through the fake surface holder, feed a blank preview frame, and wait for a log line reporting
 * that the developer code was refused. Plate tests then type on the on-screen plate keyboard and
 * check the confirm button and the returned carNo. vinRules checks StringUtils.isValidVin
 * directly.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.util.StringUtils;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.hardware.CameraHelper;
import com.ym.ecpark.o2ostore.hardware.CameraPreview;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import quataza.QuataZa;

@RunWith(RobolectricTestRunner.class)
public class ScannersTest {

    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A single back camera at id 0 with orientation 90 is what the screens find when they open
        // a camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Both recognition services are bound to the binders of locally created instances, so the
        // screens' bindService calls reach real code.
        bindable(app, com.kernal.plateid.RecogService.class);
        bindable(app, com.kernal.smartvisionocr.RecogService.class);
        QuataZa.setEnabled(true);
    }

    private static void bindable(Application app, Class<? extends Service> engine) {
        // Any bindService for an intent naming the engine class gets back the binder from a
        // service built by setupService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, engine),
                new ComponentName(app, engine), Robolectric.setupService(engine).onBind(null));
    }

    private static void surfaceUp(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated, then surfaceChanged at 1080×1920, and
        // idling runs the camera work those callbacks post.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 3000 times every 10 ms, about 30 seconds. It then idles the main looper once
        // and asserts, failing if the condition never held.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static boolean logged(String text) {
        // Matches on any captured log message containing the text.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Presses the key showing this text on the plate keyboard as it is now. */
    private static boolean press(View keys, String text) {
        // Depth-first search over the keyboard's views; the first TextView whose text equals the
        // key is clicked and the search stops.
        if (keys instanceof TextView && text.contentEquals(((TextView) keys).getText())) {
            keys.performClick();
            return true;
        }
        if (keys instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) keys).getChildCount(); i++) {
                if (press(((ViewGroup) keys).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void type(Activity screen, String... keys) {
        // The failure message names the key that could not be found on the keyboard.
        for (String key : keys) assertTrue(key, press(screen.findViewById(R.id.lpkbView), key));
    }

    private static ScanPlateActivity plateScreenTypingFirstCell() {
        ScanPlateActivity screen = Robolectric.buildActivity(ScanPlateActivity.class, new Intent()).setup().get();
        surfaceUp(screen.findViewById(R.id.cameraPreview));
        // A lone ACTION_DOWN on the first plate cell is what the typing in these tests relies on
        // to start entry there.
        screen.findViewById(R.id.etLicensePlate1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return screen;
    }

    @Test
    public void plateEngineRefusesTheCodeThenTypedPlateIsReturned() throws Exception {
        ScanPlateActivity screen = plateScreenTypingFirstCell();
        CameraPreview preview = screen.findViewById(R.id.cameraPreview);
        // The preview keeps its camera in a private field, read by reflection.
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Point size = preview.getPreViewSize();
        // A YUV 4:2:0 frame takes 1.5 bytes per pixel; for example, a 1280×720 preview needs
        // 1,382,400 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.x * size.y * 3 / 2]);
        await(() -> logged("feedbackWrongCode nRet = " + com.kernal.plateid.RecogService.ERR_DEV_CODE));
        // The refusal does not stop the preview.
        assertTrue(shadowOf(camera).isPreviewing());

        type(screen, "京", "A", "1", "2", "3", "4", "5");
        screen.findViewById(R.id.btOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The seven typed keys are returned joined as carNo.
        assertEquals("京A12345", shadowOf(screen).getResultIntent().getStringExtra("carNo"));
    }

    @Test
    public void tooShortPlateCannotBeConfirmed() {
        ScanPlateActivity screen = plateScreenTypingFirstCell();
        View ok = screen.findViewById(R.id.btOk);
        // Six characters keep the OK button hidden; the seventh shows it, and deleting one hides
        // it again.
        type(screen, "沪", "B", "9", "8", "7", "6");
        assertFalse(ok.isShown());
        type(screen, "5");
        assertTrue(ok.isShown());
        type(screen, "删除");
        assertFalse(ok.isShown());
    }

    @Test
    public void vinEngineRefusesTheCodeAndBackCloses() throws Exception {
        ScanVINActivity screen = Robolectric.buildActivity(ScanVINActivity.class, new Intent()).setup().get();
        surfaceUp(screen.findViewById(R.id.cameraSurfaceView));
        // The VIN screen opens its camera through CameraHelper's static state rather than a
        // preview view.
        Camera camera = CameraHelper.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(new byte[CameraHelper.getScreenWidth() * CameraHelper.getScreenHeight() * 3 / 2]);
        await(() -> logged("developer code refused: YOUR_DEV_CODE"));
        // A refused code leaves the screen open; only the back button closes it.
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.common_iv_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vinScanningGoesOnAfterTheSurfaceComesBack() throws Exception {
        ScanVINActivity screen = Robolectric.buildActivity(ScanVINActivity.class, new Intent()).setup().get();
        SurfaceView view = screen.findViewById(R.id.cameraSurfaceView);
        surfaceUp(view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // Tearing the surface down and raising it again must leave frames still being handed to
        // the engine.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        surfaceUp(view);
        shadowOf(CameraHelper.getCamera()).invokePreviewCallback(new byte[CameraHelper.getScreenWidth() * CameraHelper.getScreenHeight() * 3 / 2]);
        await(() -> logged("developer code refused: YOUR_DEV_CODE"));
    }

    @Test
    public void vinRules() {
        // A valid VIN has 17 uppercase characters. Sixteen or eighteen characters are refused, as
        // are the letters I, O and Q, lowercase text, and null.
        assertTrue(StringUtils.isValidVin("LSVAU2180N2183294"));
        assertFalse(StringUtils.isValidVin("LSVAU2180N218329"));
        assertFalse(StringUtils.isValidVin("LSVAU2180N21832940"));
        assertFalse(StringUtils.isValidVin("LSVAU2I80N2183294"));
        assertFalse(StringUtils.isValidVin("LSVAU2O80N2183Q94"));
        assertFalse(StringUtils.isValidVin("lsvau2180n2183294"));
        assertFalse(StringUtils.isValidVin(null));
    }
}

/*
 * STAND-IN for the Kernal SmartVision OCR SDK's bound recognition service (the SDK is not served;
 * the binder's obfuscated member names are the ones the code calls). The binder drives the engine
 * through RecogOpera. Recognition d(devCode, scene) first checks the developer code against the
 * codes the vendor issued for this app: the stand-in holds none and makes none, so it refuses every
 * code with ERR_DEV_CODE, and no VIN is ever read.
 */
package com.kernal.smartvisionocr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

public class RecogService extends Service {
    /** d(): the developer code is not one issued for this app (code chosen by this stand-in). */
    public static final int ERR_DEV_CODE = -10601;

    /** Developer codes issued for this app: none here. */
    private static final Set<String> ISSUED_DEV_CODES = Collections.emptySet();

    private final a_2 binder = new a_2();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class a_2 extends Binder {
        private RecogOpera opera() {
            return RecogOpera.getInstance(getApplicationContext());
        }

        /** Initialises the engine; 0 = ready. */
        public int g() {
            return opera().initOCR();
        }

        /** Loads the engine's template set. */
        public void a() {
            opera().AddTemplateFile();
        }

        /** Chooses the template (scene) to read. */
        public void e(String scene) {
            opera().SetCurrentTemplate(scene);
        }

        /** Region of interest of the frames that follow. */
        public void f(int[] roi, int height, int width) {
            opera().SetROI(roi, width, height);
        }

        /** Loads one NV21 frame. */
        public void c(byte[] nv21, int height, int width, int rotation) {
            opera().LoadStreamNV21(nv21, width, height, rotation);
        }

        /** Recognises the loaded frame; 0 = a result is ready. */
        public int d(String devCode, String scene) {
            if (!ISSUED_DEV_CODES.contains(devCode)) {
                Log.w("RecogService", "developer code refused: " + devCode);
                return ERR_DEV_CODE;
            }
            opera().SetCurrentTemplate(scene);
            return opera().Recognize();
        }

        /** The text read; charCount[0] gets its length. */
        public String b(int[] charCount) {
            return opera().GetResults(charCount);
        }
    }
}

/*
 * STAND-IN for the Kernal PlateID SDK's bound recognition service (the SDK is not served: its
 * recognition core is native and licensed). Each recognition checks the developer code of the
 * request against the codes the vendor issued for this app. The stand-in holds no issued code and
 * makes none, so every request is refused as the engine refuses a code it did not issue: no plate,
 * and getnRet() gives the licence error code.
 */
package com.kernal.plateid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Collections;
import java.util.Set;

public class RecogService extends Service {
    /** Recognition model chosen by the caller before binding. */
    public static int recogModel;

    /** nRet: a call before the core was initialised. */
    public static final int ERR_NOT_INITIALISED = -10001;
    /** nRet: the developer code is not one issued for this app (code chosen by this stand-in). */
    public static final int ERR_DEV_CODE = -10601;
    /** nRet: the native recognition core is not part of this stand-in. */
    public static final int ERR_NO_CORE = -10602;

    /** Developer codes issued for this app: none here. */
    private static final Set<String> ISSUED_DEV_CODES = Collections.emptySet();

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {
        private boolean initialised;
        private int nRet;
        private PlateCfgParameter cfg;

        public int getInitPlateIDSDK() {
            initialised = true;
            nRet = 0;
            return nRet;
        }

        public void setRecogArgu(PlateCfgParameter cfg, int imageFormat) {
            if (!initialised) {
                nRet = ERR_NOT_INITIALISED;
                return;
            }
            this.cfg = cfg;
            nRet = 0;
        }

        public String[] doRecogDetail(PlateRecognitionParameter param) {
            if (!initialised || cfg == null) {
                nRet = ERR_NOT_INITIALISED;
            } else if (!ISSUED_DEV_CODES.contains(param.devCode)) {
                nRet = ERR_DEV_CODE;
            } else {
                nRet = ERR_NO_CORE;
            }
            return null;
        }

        public int getnRet() {
            return nRet;
        }

        public void UninitPlateIDSDK() {
            initialised = false;
            cfg = null;
        }
    }
}

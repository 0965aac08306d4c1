/*
 * STAND-IN for the JPush SDK's JCommonService (JPush is not served). JPush 3.3+ wants an app
 * subclass registered with the action cn.jiguang.user.service.action; the stand-in keeps no
 * connection, so it offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.ym.ecpark.o2ostore;

import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.garrilin.zcbbbstore.StoreTestSupport;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.ui.activity.LoginActivity;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;

import stubs.server.StandInServer;

/** Points the app at the stand-in server through its own stored setting, and signs in as a user would. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Stores the server setting (api_url, web_url) and lets the app read it as it does at start. */
    public static StandInServer pointAtStandIn() throws Exception {
        StoreTestSupport.keepProcessOnUncaught();
        StandInServer s = StandInServer.start(0);
        AppVeteran.getKvStore().put("api_url", s.getBaseUrl());
        AppVeteran.getKvStore().put("web_url", s.getBaseUrl() + "/web/index.html");
        Method init = AppVeteran.class.getDeclaredMethod("initNetwork");
        init.setAccessible(true);
        init.invoke(AppVeteran.getInstance());
        return s;
    }

    /** Fills the login screen and taps login; returns the screen once the answer arrived. */
    public static LoginActivity login(String account, String password) throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_account)).setText(account);
        ((EditText) login.findViewById(R.id.id_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.id_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        StoreTestSupport.waitFor(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Signs in with the seeded staff account and returns the stored user. */
    public static UserInfo signIn() throws Exception {
        login("staff01", "123456");
        return AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
    }
}

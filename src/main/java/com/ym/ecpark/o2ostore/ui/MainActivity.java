/*
 * Hosts the main screen: a bottom bar whose home and me tabs swap WebFragment and
 * PersonCenterFragment into R.id.container, plus a scan button that opens ScanPlateActivity for a
 * result. A returned plate number is wrapped by LoginInfoFactory and turned into JSON. That JSON
 * is sent to the web page through the app's JsExecutor as a callJs call addressed by
 * WebFragment.TAG. The web fragment is then shown again. Push handling is set up once in onCreate.
 */
package com.ym.ecpark.o2ostore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.request.LoginInfoFactory;
import com.ym.ecpark.o2ostore.push.PushManager;
import com.ym.ecpark.o2ostore.ui.fragment.PersonCenterFragment;
import com.ym.ecpark.o2ostore.ui.fragment.WebFragment;
import com.norvatro.ard.cactus.uiaf.ManageFragmentActivity;

import bridge.js.JsCall;
import bridge.js.JsExecutor;

import common.AppLogger;

import json.JsonUtils;

public class MainActivity extends ManageFragmentActivity implements View.OnClickListener {

    /**
     * Only onClick changes these four views; each tab case sets all of them, so the home and me
     * tabs are never both drawn as active.
     */
    private ImageView homeIcon = null;
    private TextView homeText = null;
    private ImageView meIcon = null;
    private TextView meText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewHelper.findView(R.id.layoutMainScanning).setOnClickListener(this);
        viewHelper.findView(R.id.layoutMainHome).setOnClickListener(this);
        viewHelper.findView(R.id.layoutMainMe).setOnClickListener(this);
        homeIcon = (ImageView) viewHelper.findView(R.id.ivMainHome);
        homeText = (TextView) viewHelper.findView(R.id.tvMainHome);
        meIcon = (ImageView) viewHelper.findView(R.id.ivMainMe);
        meText = (TextView) viewHelper.findView(R.id.tvMainMe);
        // The web fragment is the first content shown, before any tab is tapped.
        this.showFragment(WebFragment.class, R.id.container);
        PushManager.getInstance().init(this).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutMainHome:
                homeIcon.setImageResource(R.mipmap.ic_tab_bar_home_active);
                homeText.setTextColor(getResources().getColor(R.color.main_blue));
                meIcon.setImageResource(R.mipmap.ic_tab_bar_me_inactive);
                meText.setTextColor(getResources().getColor(R.color.font_gray));
                this.showFragment(WebFragment.class, R.id.container);
                break;
            case R.id.layoutMainScanning:
                Intent intent = new Intent(this, ScanPlateActivity.class);
                // REORDER_TO_FRONT brings an existing ScanPlateActivity forward instead of
                // stacking a new one; request code 1001 is the one onActivityResult accepts.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1001);
                break;
            case R.id.layoutMainMe:
                homeIcon.setImageResource(R.mipmap.ic_tab_bar_home_inactive);
                homeText.setTextColor(getResources().getColor(R.color.font_gray));
                meIcon.setImageResource(R.mipmap.ic_tab_bar_me_active);
                meText.setTextColor(getResources().getColor(R.color.main_blue));
                this.showFragment(PersonCenterFragment.class, R.id.container);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results from any other request code, and cancelled scans, are ignored.
        if (requestCode != 1001 || resultCode != Activity.RESULT_OK) {
            return;
        }
        String carNo = data.getStringExtra("carNo");
        AppLogger.log("carNo = " + carNo);
        // The plate number goes through LoginInfoFactory.createScanPlateResult and JsonUtils, so
        // the page receives a JSON string, not the bare plate.
        String json = JsonUtils.toJson(LoginInfoFactory.createScanPlateResult(carNo));

        // Hand the scanned plate to the web page
        JsExecutor executor = AppVeteran.getJsExecutor();
        // The call is addressed by WebFragment.TAG and names the page method callJs with the JSON
        // as its single parameter.
        JsCall call = new JsCall(WebFragment.TAG);
        call.setMethodName("callJs");
        call.addParam(json);
        executor.execute(call);
        // The web fragment is shown again after the call is sent.
        this.showFragment(WebFragment.class, R.id.container);
    }
}

/*
 * Hosts the main screen: a container that switches between a WebFragment, kept in a field for
 * reuse, and a PersonCenterFragment through two bottom tabs, plus a scan button. Tab clicks
 * recolor the tab icons and texts and show the matching fragment. The scan button starts
 * ScanPlateActivity from the web fragment, so its result goes back to that fragment. onNewIntent
 * always returns to the web tab and, when the intent carries extras, posts them as an onPush event
 * on the web fragment's topic.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.MainActivityHelper;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.push.PushManager;
import com.ym.ecpark.o2ostore.ui.fragment.PersonCenterFragment;
import com.ym.ecpark.o2ostore.ui.fragment.WebFragment;
import com.norvatro.ard.cactus.uiaf.ManageFragmentActivity;

import app.event.Event;
import app.event.EventBus;

public class MainActivity extends ManageFragmentActivity implements View.OnClickListener {

    private ImageView homeTabIcon = null;
    private TextView homeTabText = null;
    private ImageView mineTabIcon = null;
    private TextView mineTabText = null;
    private WebFragment webFragment = null;

    /**
     * Puts the home tab in its active look and the mine tab in its normal look; used by the home
     * click and by onNewIntent.
     */
    private void resetTabs() {
        this.homeTabIcon.setImageResource(R.drawable.icon_main_bottom_tab1_active);
        this.homeTabText.setTextColor(getResources().getColor(R.color.main_tab_text_active));
        this.mineTabIcon.setImageResource(R.drawable.icon_main_bottom_tab2_normal);
        this.mineTabText.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
    }

    @Override
    public void onClick(View targetView) {
        int id = targetView.getId();
        switch (id) {
            case R.id.id_scan: {
                Intent intent = new Intent(MainActivity.this, ScanPlateActivity.class);
                // Started through the fragment rather than the activity, so request code 1001 is
                // delivered to the WebFragment's onActivityResult.
                this.webFragment.startActivityForResult(intent, 1001);
                break;
            }
            case R.id.id_home: {
                resetTabs();
                this.showFragment(this.webFragment, com.google.android.material.R.id.container);
                break;
            }
            case R.id.id_mine: {
                this.homeTabIcon.setImageResource(R.drawable.icon_main_bottom_tab1_normal);
                this.homeTabText.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                this.mineTabIcon.setImageResource(R.drawable.icon_main_bottom_tab2_active);
                this.mineTabText.setTextColor(getResources().getColor(R.color.main_tab_text_active));
                this.showFragmentOfClass(PersonCenterFragment.class, com.google.android.material.R.id.container);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setHomeKeyEnabled(true);
        this.viewHelper.findView(R.id.id_scan).setOnClickListener(this);
        this.viewHelper.findView(R.id.id_home).setOnClickListener(this);
        this.viewHelper.findView(R.id.id_mine).setOnClickListener(this);
        this.homeTabIcon = (ImageView) this.viewHelper.findView(R.id.id_home_icon);
        this.homeTabText = (TextView) this.viewHelper.findView(R.id.id_home_text);
        this.mineTabIcon = (ImageView) this.viewHelper.findView(R.id.id_mine_icon);
        this.mineTabText = (TextView) this.viewHelper.findView(R.id.id_mine_text);
        MainActivityHelper.prepare(this);
        // The fragment returned here is held so that the home tab and onNewIntent show this same
        // instance.
        this.webFragment = (WebFragment) this.showFragmentOfClass(WebFragment.class, com.google.android.material.R.id.container);

        // Push setup runs on each creation of this activity, after the web fragment is shown.
        PushManager.getInstance().init().resumePush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        this.showFragment(webFragment, com.google.android.material.R.id.container);
        resetTabs();

        // 推送信息
        Bundle pushData = intent.getExtras();
        // Intents without extras only switch back to the home tab; otherwise the whole Bundle is
        // posted as the payload of an event tagged onPush on the WebFragment.shareKey topic.
        if (pushData != null) {
            // 通知业务层有新的推送消息
            EventBus eb = AppVeteran.getErrorHandler();
            Event e = new Event();
            e.setTopic(WebFragment.shareKey);
            e.setTag("onPush");
            e.setPayload(pushData);
            eb.post(e);
        }
    }

}

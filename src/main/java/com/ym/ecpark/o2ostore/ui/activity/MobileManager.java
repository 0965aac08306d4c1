/*
 * Shows the phone-number management screen with two actions: unbind opens an UnbindMobileDialog
 * built through CurrencyDialog.builder, and change opens BindPhoneActivity with bind_mode set to
 * 1. The title bar's left button shares this click listener.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.norvatro.ard.cactus.dialog.DialogHelper;

import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.dialog.UnbindMobileDialog;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

public class MobileManager extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_unbind: {
                UnbindMobileDialog unbindDialog = CurrencyDialog.builder(UnbindMobileDialog.class, MobileManager.this);
                DialogHelper.show(unbindDialog);
                break;
            }
            case R.id.id_change: {
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("bind_mode", 1);
                startActivity(intent);
                break;
            }
            // Any other id ends up here. The title bar's left button is wired to this listener in
            // onCreate, so it closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_manager);
        setSwipeBackEnabled(true);

        // The title bar hides its right text and shows a white title on the main tab color.
        TitleBarHelper hp = new TitleBarHelper(this.viewHelper);
        hp.getRightText().setVisibility(View.GONE);
        hp.setTitleColor(R.color.white);
        hp.setTitleRes(R.string.title_mobile_manager);
        hp.setBarColor(R.color.main_tab_text_active);
        hp.setLeftClickListener(this);

        this.viewHelper.setOnClickListener(R.id.id_unbind, this);
        this.viewHelper.setOnClickListener(R.id.id_change, this);
    }

}

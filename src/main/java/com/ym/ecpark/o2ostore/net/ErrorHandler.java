package com.ym.ecpark.o2ostore.net;

import android.widget.Toast;

import connect.network.http.joggle.ResultFilter;

import app.net.http.HttpTask;

import json.bind.JsonUtil;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.VersionInfo;
import com.ym.ecpark.o2ostore.helper.SignInManagerHelper;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;

import com.norvatro.ard.cactus.uiaf.MessageBus;

public class ErrorHandler implements ResultFilter {

    @Override
    public boolean accept(HttpTask task) {
        // 无网络
        if (task.getResult() == null && task.getRequestBody() == null) {
            MessageBus.getInstance().getHandler().post(() -> Toast.makeText(AppVeteran.getInstance(),
                AppVeteran.getInstance().getString(R.string.app_no_network_text), Toast.LENGTH_SHORT).show());
            return true;
        }
        if (task.getResult() instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) task.getResult();
            if (apiResponse.getCode() == 30401) { // 需要更新版本
                VersionInfo version = JsonUtil.fromJson(VersionInfo.class, apiResponse.getData());
                UpdateVersionHelper.getHelper().setNeedShowDialog(true);
                UpdateVersionHelper.getHelper().update(version);
                return true;
            } else if (apiResponse.getCode() == 401 || apiResponse.getCode() == 402) {    // 用户需要重新登录
                SignInManagerHelper.getInstance().clearLoginState();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean reject(HttpTask task) {
        return false;
    }
}

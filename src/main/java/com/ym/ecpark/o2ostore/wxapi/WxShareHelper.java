/*
 * Holds one process-wide IWXAPI behind a lazily created singleton. registerApi must run first,
 * with an application context, to create and register it; after that the share methods and both
 * entry activities can reach it through getApi. shareWebPage and shareText check their input and
 * the WeChat install, build a WXMediaMessage inside a SendMessageToWX.Req with a time-based
 * transaction, and return what sendReq reports. unregisterApi releases the api and sets it to
 * null, so later share calls return false until registerApi runs again.
 */
package com.ym.ecpark.o2ostore.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import quataza.QuataZa;

/**
 * 微信分享/登录相关帮助类
 */

public class WxShareHelper {

    // IWXAPI 是第三方app和微信通信的openapi接口 用于Native端分享功能
    private IWXAPI api;

    private BroadcastReceiver refreshReceiver;
    private Context receiverContext;

    /**
     * Unregisters, detaches and clears the api; does nothing when it is already null, so repeated
     * calls are harmless.
     */
    public void unregisterApi() {
        if(api!=null){
            api.unregisterApp();
            api.detach();
            api = null;
            if (refreshReceiver != null) {
                receiverContext.unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
                receiverContext = null;
            }
        }
    }

    /**
     * Returns null before registerApi or after unregisterApi; the entry activities check for that.
     */
    public IWXAPI getApi() {
        return api;
    }

    private static WxShareHelper instance;

    /**
     * Creates the instance on the first call; every call takes the class lock, so concurrent first
     * calls still produce a single instance.
     */
    public static WxShareHelper getInstance(){
        // 加同步安全
        synchronized (WxShareHelper.class) {
            if (instance == null) {
                synchronized (WxShareHelper.class) {
                    if (instance == null) {
                        instance = new WxShareHelper();
                    }
                }
            }
        }
        return instance;
    }

    /* 初始化方法 */
    public void registerApi(Context appContext) {
        if (api == null) {
            // Only the first call while api is null creates and registers it, and only that call
            // adds the refresh receiver.
            api = WXAPIFactory.createWXAPI(appContext, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            /* 将应用的appId注册到微信  注册APP到微信平台*/
            BroadcastReceiver refresh = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp("YOUR_WX_APP_ID");
                }
            };
            refreshReceiver = refresh;
            receiverContext = appContext;
            IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
            if (Build.VERSION.SDK_INT >= 33) { // WeChat's broadcast comes from outside: an exported receiver
                appContext.registerReceiver(refresh, filter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(refresh, filter);
            }
        }
    }

    /**
     * 判断微信应用是否已经安装
     * @return 是否安装
     */
    public boolean isAppInstalled(){
        // False when the api has not been created yet, without asking WeChat.
        return api != null && api.isWXAppInstalled();
    }

    /**
     * 创建一个惟一的请求id
     * @param prefix 前缀 text表示文本分享 webPage表示网页链接分享
     * @return transaction
     */
    private String createTransaction(String prefix){
        // Millisecond timestamp followed by the prefix; for example, a time of 1234 gives
        // "1234text". Two requests with the same prefix in the same millisecond get the same id.
        return System.currentTimeMillis() + prefix;
    }

    /**
     * 分享链接
     * @param title 标题
     * @param description 描述
     * @param url 网页链接地址
     * @param thumb 缩略图
     * @param senceType 分享类型 WXSceneSession、WXSceneTimeline、WXSceneFavorite
     * @return 是否调用成功
     */
    public boolean shareWebPage(String title,String description,String url,Bitmap thumb,int senceType){
        // A missing api or url, or a scene outside 0..3, is rejected before anything else; title
        // and description may be null.
        if(api == null || url == null || senceType > 3 || senceType < 0){
            QuataZa.debug("==> 微信分享链接失败，有非法参数参数 ！！！");
            return false;
        }

        // Tells the user through a toast on the application context instead of failing silently.
        if(!isAppInstalled()){
            Toast.makeText(AppVeteran.getInstance(), "您还未安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Without a thumbnail, the bundled link icon is decoded and compressed until its PNG data
        // is at most 32 KB.
        if(thumb!=null){
            msg.setThumbImage(thumb);
        }else{
            //默认处理
            Bitmap qrBitmap = BitmapFactory.decodeResource(AppVeteran.getInstance().getResources(), R.drawable.icon_link_share);
            byte[] thumbBytes = compressBitmap(qrBitmap, true);
            msg.thumbData = thumbBytes;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webPage");
        req.message = msg;
        req.scene = senceType;
        // True only means the request was handed to WeChat; the share result arrives later through
        // the entry activity's onResp.
        return api.sendReq(req);
    }

    /**
     * 分享文本
     * @param content 分享的文本内容
     * @param senceType 分享类型 WXSceneSession、WXSceneTimeline、WXSceneFavorite
     * @return 是否调用成功
     */
    public boolean shareText(String content,int senceType){
        if(api == null || content == null || senceType > 3 || senceType < 0){
            QuataZa.debug("==> 微信分享文字失败，有非法参数参数！！！");
            return false;
        }

        if(!isAppInstalled()){
            Toast.makeText(AppVeteran.getInstance(), "您还未安装微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text also fills the message description.
        msg.description = content;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");//transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = senceType;

        // 调用api接口发送数据到微信
        return api.sendReq(req);
    }

    /**
     * 压缩图片
     *
     * @param bitmap 待压缩图片
     * @param recycle 是否回收bitmap
     * @return 压缩后的图片内容byte[]
     */
    private byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        byte[] ret = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            ret = output.toByteArray();
            // Halves width and height until the PNG fits in 32 KB. A 100 KB encoding scaled to
            // half size has a quarter of the pixels, about 25 KB, so it stops after one pass. PNG
            // is lossless, so quality 100 has no effect.
            while (ret.length/1024.0f > 32) {
                output.reset();
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                ret = output.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (recycle) {
                // Recycles whatever bitmap the variable holds now, which after scaling is the last
                // scaled copy.
                bitmap.recycle();
            }
            try {
                output.close();
            } catch (IOException e) {
                //nothing can do
            }
        }
        return ret;
    }
}

/*
 * Uploads files on a background HandlerThread as multipart POSTs to the media server's "upload"
 * endpoint, then passes the returned media id through ApplicationTool's bl.GetResultObject. The
 * outcome for each item is reported on the response handler's thread. uploadFile wraps the path,
 * item and token in an InnerMessage, records it in a synchronized map and queues it, and the
 * worker handles queued requests one at a time. Every result goes through calBack, which delivers
 * it only while the map still holds that request, so clearQueue discards outstanding callbacks.
 * The worker casts each item to QandAInfo.
 */
package com.garrilin.zcbbbstore.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.QandAInfo;
import com.garrilin.zcbbbstore.store.UploadMultipartEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadFileThread<Item> extends HandlerThread {
    private static final String TAG = "UploadFileThread";

    private static final int MESSAGE_UPLOAD = 0;

    /**
     * Built once per instance, at construction, from the Config's weixinMediaServer value.
     */
    final String UploadMaterailURL = Config.getInstance(ApplicationTool.getInstance()).weixinMediaServer + "upload";
    private Handler mHandler;

    /**
     * InnerMessage does not override equals or hashCode, so keys compare by identity and each
     * uploadFile call gets its own entry, even for a repeated path.
     */
    private Map<InnerMessage, String> requestMap = Collections
            .synchronizedMap(new HashMap<InnerMessage, String>());

    private Handler mResponseHandler;

    private OperateResultListener<Item> operateResultListener;
    /**
     * This listener is handed to every UploadMultipartEntity together with the response handler
     * and the file path.
     */
    private UploadMultipartEntity.ProgressListener processlistener;

    public void setProcesslistener(UploadMultipartEntity.ProgressListener processlistener) {
        this.processlistener = processlistener;
    }

    /**
     * The result listener must be set before any upload finishes, because calBack calls it without
     * a null check.
     */
    public void setOperateResultListener(
            OperateResultListener<Item> operateResultListener) {
        this.operateResultListener = operateResultListener;
    }

    public UploadFileThread(Handler responseHandler) {
        super(TAG);
        mResponseHandler = responseHandler;
    }

    @SuppressLint("HandlerLeak")
    protected void onLooperPrepared() {
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_UPLOAD) {
                    InnerMessage innermsg = (InnerMessage) msg.obj;
                    handleRequest(innermsg);
                }
            }
        };
    };

    private void handleRequest(final InnerMessage handle) {
        // A missing entry, whether cleared by clearQueue or stored with a null path, skips the
        // request with no callback at all.
        final String filepath = requestMap.get(handle);
        if (filepath != null) {
            HttpPost httpPost = new HttpPost(UploadMaterailURL);
            DefaultHttpClient mUploadHttpClient = ApplicationTool.getInstance().mUploadHttpClient;
            // The HTTP client is created lazily and stored on ApplicationTool so later uploads
            // reuse it, with a 10 s connect timeout and a 60 s socket timeout.
            if (mUploadHttpClient == null) {
                mUploadHttpClient = new DefaultHttpClient();
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 60000);
                mUploadHttpClient.setParams(httpParams);
                ApplicationTool.getInstance().mUploadHttpClient = mUploadHttpClient;
            }

            final QandAInfo currentItemtmp = (QandAInfo) handle.getCurrentItem();
            MultipartEntity mulentity = new UploadMultipartEntity(
                    mResponseHandler, processlistener, handle.getFilepath());

            try {
                mulentity.addPart("type", new StringBody(currentItemtmp.getMsgType()));
                mulentity.addPart("access_token", new StringBody(handle.getToken()));
                mulentity.addPart("pics", new FileBody(new File(handle.getFilepath())));
                httpPost.setEntity(mulentity);
                HttpContext httpContext = new BasicHttpContext();
                final HttpResponse response = mUploadHttpClient.execute(httpPost,httpContext);
                // Only a 200 response is parsed. A JSON body containing an errcode key counts as a
                // rejection and is reported with its errmsg value.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String responsetmp = EntityUtils.toString(response
                            .getEntity());
                    Map<String,Object> result = JSON.parseObject(responsetmp);
                    if(result.get("errcode")!=null){
                        calBack(filepath,"fail",handle,String.valueOf(result.get("errmsg")));
                    }else {
                        // The server's media_id replaces the item's content before the item is
                        // submitted. A ret of 1 means success, any other ret reports the returned
                        // msg, and a null result reports the generic failure text.
                        String media_id = (String) result.get("media_id");
                        currentItemtmp.setContent(media_id);
                        HttpResult hr = ApplicationTool.getInstance().bl
                                .GetResultObject(handle.getCurrentItem(), "60");
                        if (hr != null) {
                            if (hr.getRet() == 1) {
                                calBack(filepath, "sucess", handle, "");
                            } else {
                                calBack(filepath, "fail", handle, "发送失败：" + hr.getMsg());
                            }
                        } else {
                            calBack(filepath, "fail", handle, "发送失败：服务器出现未知异常，请稍后再试");
                        }
                    }
                } else {
                    // Consuming the body releases the connection back to the shared client before
                    // the failure is reported.
                    EntityUtils.consume(response.getEntity());
                    calBack(filepath, "fail", handle, "发送失败：服务器出现未知异常，请稍后再试");
                }
            } catch (UnsupportedEncodingException | ClientProtocolException e) {
                calBack(filepath, "fail", handle, "发送失败：服务器出现未知异常，请稍后再试");
            } catch (IOException e) {
                calBack(filepath, "fail", handle, "发送失败：服务器出现未知异常，请稍后再试");
            } catch (Exception e) {
                calBack(filepath, "fail", handle, "发送失败：服务器出现未知异常，请稍后再试");
            }
        }
    }

    public void uploadFile(String filePath, Item CurrentItem, String token) {
        InnerMessage innerMessage = new InnerMessage(filePath, CurrentItem, token);
        requestMap.put(innerMessage, filePath);
        // Like mHandler itself, this works only after the thread has started and onLooperPrepared
        // has run.
        mHandler.obtainMessage(MESSAGE_UPLOAD, innerMessage).sendToTarget();
    }

    public void clearQueue() {
        // Only queued messages are removed. An upload already in progress still finishes on the
        // network, but its callback is dropped because its map entry is gone.
        mHandler.removeMessages(MESSAGE_UPLOAD);
        requestMap.clear();
    }

    private class InnerMessage {
        String filepath;
        Item CurrentItem;
        String token;

        public InnerMessage(String filePath, Item currentItem, String token) {
            this.filepath = filePath;
            this.CurrentItem = currentItem;
            this.token = token;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public Item getCurrentItem() {
            return CurrentItem;
        }

        public void setCurrentItem(Item currentItem) {
            this.CurrentItem = currentItem;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }


    }

    /**
     * The exact string "sucess" selects the sucess callback, and any other type selects fail with
     * the given reason. Each posted runnable first checks, by reference, that the map still links
     * this request to the same path, then removes it before calling the listener, so each request
     * gets at most one callback.
     */
    private void calBack(final String filePath, final String type, final InnerMessage mhandle, final String reason) {
        if (type.equals("sucess")) {
            mResponseHandler.post(new Runnable() {
                public void run() {
                    if (requestMap.get(mhandle) == filePath) {
                        requestMap.remove(mhandle);
                        operateResultListener.sucess(mhandle.getCurrentItem());
                    }
                }
            });
        } else {
            mResponseHandler.post(new Runnable() {
                public void run() {
                    if (requestMap.get(mhandle) == filePath) {
                        requestMap.remove(mhandle);
                        operateResultListener.fail(mhandle.getCurrentItem(), reason);
                    }
                }
            });
        }
    }

    public interface OperateResultListener<Item> {
        public void sucess(Item CurrentItem);

        public void fail(Item CurrentItem, String faildesc);
    }
}

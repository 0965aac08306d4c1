/*
 * Hosts the web workbench in a WebView and links it two ways with the app. The page calls in
 * through JsCallBack, which holds this fragment. The app answers on the event bus topic shareKey.
 * handle takes "callJs" events, whose payload is a string, and passes it to the page's callJs. It
 * takes "onPush" events, whose payload is a Bundle, and loads their URL. Scanner results come back
 * through onActivityResult and are posted as "callJs" events, so they reach the page by the same
 * path. The fragment registers on the bus in onCreateView and unregisters in onDestroyView.
 */
package com.ym.ecpark.o2ostore.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.event.Event;
import app.notify.Notice;
import app.notify.NoticeHandler;

import com.norvatro.ard.cactus.uiaf.MessageBus;
import com.ym.ecpark.o2ostore.AppConfig;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.helper.WebViewHelper;
import com.ym.ecpark.o2ostore.js.JsCallBack;
import com.ym.ecpark.o2ostore.js.JsMessage;

import json.bind.JsonUtil;

import org.json.JSONObject;

/**
 * The home tab: the web workbench at the web URL setting. The page calls the app through
 * js.JsCallBack; the app answers through the page's callJs(message), fed by the event bus topic
 * {@link #shareKey} ("callJs" events), and opens pushed URLs ("onPush" events).
 */
public class WebFragment extends Fragment implements NoticeHandler {

    /**
     * The same value serves as the bus topic for registering and for posting, so both sides must
     * keep using this constant.
     */
    public static final String shareKey = "WebFragment";
    public static final String TAG = "WebFragment";

    private WebView webView;
    private View errorView;
    private WebViewHelper webViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        webView = root.findViewById(R.id.webView);
        errorView = root.findViewById(R.id.layoutWebEmpty);
        // Reload swaps the error view back for the WebView before reloading. A new failure can
        // then show the error view again through showErrorView.
        root.findViewById(R.id.tvWebReload).setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        });
        webViewHelper = new WebViewHelper(webView, getActivity());
        webViewHelper.setRefreshLayout((SwipeRefreshLayout) root.findViewById(R.id.srlMainSwipeRefresh));
        // Wires the helper before loadUrl so that its settings and its refresh layout are in place
        // for the first page.
        webViewHelper.setupWebView(null);
        webView.addJavascriptInterface(new JsCallBack(this), JsCallBack.NAME);
        // This registration is paired with the unregister in onDestroyView. Without that pair, a
        // destroyed view's WebView would keep receiving events.
        AppVeteran.getEventBus().register(shareKey, this);
        // a start from a push notification: Main's intent carries the pushed page
        String pushUrl = getActivity().getIntent().getStringExtra("intent_key_url");
        // A start from a notification opens the pushed page in place of the configured workbench
        // URL.
        webView.loadUrl(pushUrl != null ? pushUrl : AppConfig.webUrl);
        return root;
    }

    @Override
    public void onDestroyView() {
        AppVeteran.getEventBus().unregister(shareKey, this);
        super.onDestroyView();
    }

    @Override
    public void handle(Notice notice) {
        // The cast assumes that every notice posted on this topic is an Event.
        Event event = (Event) notice;
        if ("callJs".equals(event.getTag())) {
            // JSONObject.quote turns the payload into a JavaScript string literal with its quotes
            // escaped. For example, {"a":1} becomes "{\"a\":1}", so the page receives one string
            // argument. The WebView call is posted rather than made directly.
            runAction(() -> webView.evaluateJavascript("callJs(" + JSONObject.quote((String) event.getPayload()) + ")", null));
        } else if ("onPush".equals(event.getTag())) {
            String url = ((Bundle) event.getPayload()).getString("intent_key_url");
            if (url != null) {
                // A push with no URL in its Bundle is ignored.
                runAction(() -> webView.loadUrl(url));
            }
        }
    }

    /** Runs the action on the main thread. */
    public void runAction(Runnable action) {
        // Posting to MessageBus's handler queues the action there, so it runs after the current
        // call returns, even when that call is already on the same thread.
        MessageBus.getInstance().getHandler().post(action);
    }

    /** The page failed to load: shows the error view with its reload button. */
    public void showErrorView() {
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String carNo = data == null ? null : data.getStringExtra("carNo");
        // Request code 1001 carries a plate scan and 1002 a VIN scan. A result is used only when
        // it is RESULT_OK with a non-null carNo.
        if (resultCode == android.app.Activity.RESULT_OK && carNo != null && (requestCode == 1001 || requestCode == 1002)) {
            JsMessage message = requestCode == 1001 ? JsMessage.createScanPlateResult(carNo) : JsMessage.createScanVinResult(carNo);
            Event event = new Event();
            event.setTopic(shareKey);
            event.setTag("callJs");
            event.setPayload(JsonUtil.toJson(message));
            // The result is posted rather than sent to the WebView directly, so handle delivers it
            // on the handler thread like every other callJs message.
            AppVeteran.getEventBus().post(event);
        } else {
            // Any other request code, a cancel, or a missing carNo is handed to the WebViewHelper.
            webViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}

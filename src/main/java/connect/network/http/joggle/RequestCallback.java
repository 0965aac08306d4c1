/*
 * Callback hooks for an HTTP request: success with an SslConfig, failure with a message,
 * result-filter configuration and request headers.
 */
package connect.network.http.joggle;

import app.net.listener.SslConfig;

import java.util.Map;

public interface RequestCallback {

    /**
     * 成功回调
     */
    void onSuccess(SslConfig sslConfig);

    /**
     * 错误回调
     */
    void onFailure(String failMessage);

    void onConfigure(ResultFilter filter);

    void onHeaders(Map<String, Object> requestHeaders);
}

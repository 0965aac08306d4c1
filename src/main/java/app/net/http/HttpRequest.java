package app.net.http;

import app.net.listener.RequestListener;
import app.net.listener.SslConfig;
import app.worker.BoundedQueue;
import app.worker.api.Buffer2;
import app.worker.api.ThreadHandle;
import connect.network.http.joggle.RequestCallback;
import connect.network.http.joggle.ResponseParser;
import connect.network.http.joggle.ResultFilter;
import java.util.Map;

public class HttpRequest implements RequestCallback {

  /** The content Type Json. */
  public static String contentTypeJson = "application/json";
  /** The headers. */
  private ResultFilter headers;
  /** The options. */
  private ResponseParser options;
  /** The timeout. */
  private long timeout = 30*1000;
  /** The read Timeout. */
  private int readTimeout = 8*1000;
  /** The url. */
  private String url = null;
  /** The params. */
  private Map<String, Object> params = null;
  /** The listener. */
  private RequestListener listener;
  /** The responseQueue. */
  private Buffer2<HttpTask> responseQueue = new BoundedQueue<>();
  private ThreadHandle connection;
  private SslConfig sslConfig;

  /**
   * Sets the ssl config.
   *
   * @param sslConfig sslConfig
   */
  @Override
  public void onSuccess(SslConfig sslConfig) {
    this.sslConfig = sslConfig;
  }

  /**
   * Sets the url.
   *
   * @param path path
   */
  @Override
  public void onFailure(String path) {
    this.url = path;
  }

  /**
   * Sets the headers.
   *
   * @param configHeaders configHeaders
   */
  @Override
  public void onConfigure(ResultFilter configHeaders) {
    this.headers = configHeaders;
  }

  /**
   * Sets the params.
   *
   * @param parseHeaders parseHeaders
   */
  @Override
  public void onHeaders(Map<String, Object> parseHeaders) {
    this.params = parseHeaders;
  }


  /**
   * Gets the result.
   *
   * @return the result
   */

  protected <T> T getResult(){
    ThreadHandle connection = this.connection;
    if (null != connection) {
      return (T) connection.getContainer();
    }
    return null;
  }

  /**
   * Gets the response queue.
   *
   * @return the response queue
   */


  protected Buffer2<HttpTask> getResponseQueue() {
    return responseQueue;
  }

  /**
   * Gets the url.
   *
   * @return the url
   */
  protected String getUrl() {
    return this.url;
  }

  /**
   * Gets the options.
   *
   * @return the options
   */
  protected ResponseParser getOptions() {
    return options;
  }


  /**
   * Gets the timeout.
   *
   * @return the timeout
   */
  protected long getTimeout() {
    return timeout;
  }

  /**
   * Gets the params.
   *
   * @return the params
   */
  protected Map<String, Object> getParams() {
    return params;
  }

  /**
   * Gets the headers.
   *
   * @return the headers
   */
  protected ResultFilter getHeaders() {
    return this.headers;
  }

  /**
   * Gets the listener.
   *
   * @return the listener
   */
  protected RequestListener getListener() {
    return this.listener;
  }

  /**
   * Gets the ssl config.
   *
   * @return the ssl config
   */
  protected SslConfig getSslConfig() {
    return this.sslConfig;
  }

  /**
   * Gets the readTimeout .
   *
   * @return the readTimeout
   */
  protected int getReadTimeout() {

    return readTimeout;
  }

  /**
   * Take response.
   *
   * @return the http response
   */
  protected HttpTask takeResponse() {
    return responseQueue.poll();
  }

  /**
   * Cancel.
   */
  protected synchronized void cancel() {
    if (null != this.connection) {
      this.connection.getContainer().cancel();
    }
    responseQueue.clear();
  }


  /**
   * Sets the options.
   *
   * @param options options
   */
  public void setOptions(ResponseParser options) {
    this.options = options;
  }

  /**
   * Sets the listener.
   *
   * @param listener listener
   */
  public void setListener(RequestListener listener) {
    this.listener = listener;
  }

  /** set the connection . */
  protected void setConnection(ThreadHandle connection) {
    this.connection = connection;
  }

  /**
   * setReadTimeout.
   *
   * @param readTimeout readTimeout
   */
  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }
}

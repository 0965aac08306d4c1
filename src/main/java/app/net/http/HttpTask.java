package app.net.http;

import app.net.base.RequestMode;
import java.util.List;
import java.util.Map;

/**
 * The http request and response information.
 *
 *
 */
public class HttpTask {
  /**
   * The url.
   */
  private String url = null;

  /**
   * The request method.
   */
  private RequestMode requestMode = RequestMode.GET;

  /**
   * The response bytes.
   */
  private byte[] responseBytes = null;

  /**
   * requestBody.
   */
  private byte[] requestBody = null;

  /**
   * The result.
   */
  private Object result = null;

  /**
   * The content type.
   */
  private String contentType = null;

  /**
   * The message.
   */
  private String message = null;

  /**
   * The status message.
   */
  private String statusMessage = null;

  /**
   * if successful.
   */
  private boolean success = false;

  /**
   * The tag.
   */
  private Object tag = null;

  /**
   * The data.
   */
  private Object data = null;

  /**
   * The headers.
   */
  private Map<String, Object> headers = null;

  /**
   * if is Cancelled.
   */
  private boolean cancelled = false;

  /**
   * The exception while processing the error.
   */
  private Throwable exception;

  /**
   * Process the response header information, the type of data stored in the list.
   */
  protected void onResponseHeaders(Map<String, List<String>>  headers) {

  }

  /**
   * Get the callback progress value.
   */
  public void onProgress(int progress) {

  }

  /**
   * Get the response code.
   */
  protected void onResponseCode(int responseCode) {

  }

  /**
   * Sets the tag.
   *
   * @param tag tag
   */
  public void setTag(Object tag) {
    this.tag = tag;
  }

  /**
   * Sets the response bytes.
   *
   * @param responseBytes responseBytes
   */
  public void setResponseBytes(byte[] responseBytes) {
    this.responseBytes = responseBytes;
  }

  /**
   * Sets the content type.
   *
   * @param contentType contentType
   */
  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /**
   * Get the url.
   *
   * @return the url
   */
  public String getUrl() {
    return url;
  }

  /**
   * Get the data.
   *
   * @return the data
   */
  public Object getData() {
    return data;
  }

  /**
   * Get the message.
   *
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Get the exception.
   *
   * @return the exception
   */
  public Throwable getException() {
    return exception;
  }

  /**
   * Get the status message.
   *
   * @return the status message
   */
  public String getStatusMessage() {
    return statusMessage;
  }

  /**
   * Gets the request mode.
   *
   * @return the request mode
   */
  public RequestMode getRequestMode() {
    return requestMode;
  }

  /**
   * Get the headers.
   *
   * @return the headers
   */
  public Map<String, Object> getHeaders() {
    return headers;
  }

  /**
   * Get the requestBody.
   *
   * @return the requestBody
   */
  public byte[] getRequestBody() {
    return requestBody;
  }

  /**
   * Get the result.
   *
   * @return the result
   */
  public <T> T getResult() {
    return (T) result;
  }

  /**
   * Get the tag.
   *
   * @return the tag
   */
  public Object getTag() {
    return tag;
  }

  /**
   * Get the response bytes.
   *
   * @return the response bytes
   */
  public byte[] getResponseBytes() {
    return responseBytes;
  }

  /**
   * Get the content type.
   *
   * @return the content type
   */
  public String getContentType() {
    return this.contentType;
  }

  /**
   * Success.
   *
   * @return if is success
   */
  public boolean isSuccess() {
    return success;
  }

  /**
   * Judgment is cancelled.
   *
   * @return if is cancelled
   */
  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Sets the url.
   *
   * @param url url
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Sets the request mode.
   *
   * @param requestMode requestMode
   */
  public void setRequestMode(RequestMode requestMode) {
    if (null == requestMode) {
      throw new NullPointerException("requestMode is null !!!");
    }
    this.requestMode = requestMode;
  }

  /**
   * Sets the requestBody.
   *
   * @param requestBody requestBody
   */
  public void setRequestBody(byte[] requestBody) {
    this.requestBody = requestBody;
  }

  /**
   * Sets the result.
   *
   * @param result result
   */
  public void setResult(Object result) {
    this.result = result;
  }

  /**
   * Sets the data.
   *
   * @param data data
   */
  public void setData(Object data) {
    this.data = data;
  }

  /**
   * Sets the headers.
   *
   * @param headers headers
   */
  public void setHeaders(Map<String, Object> headers) {
    this.headers = headers;
  }

  /**
   * Sets the exception.
   *
   * @param exception exception
   */
  public void setException(Throwable exception) {
    this.exception = exception;
  }

  /**
   * Sets the cancelled.
   *
   * @param cancelled cancelled
   */
  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  /**
   * Sets the status message.
   *
   * @param statusMessage statusMessage
   */
  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  /**
   * Sets the message.
   *
   * @param message message
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Sets the success.
   *
   * @param success success
   */
  public void setSuccess(boolean success) {
    this.success = success;
  }

  /** Download and callback settings: the target whose methods are called, and their names. */
  private boolean background;
  private boolean notifyOnFinish;
  private Object listener;
  private String successCallback;
  private String errorCallback;
  private String savePath;

  public void setBackground(boolean background) {
    this.background = background;
  }

  public void setNotifyOnFinish(boolean notifyOnFinish) {
    this.notifyOnFinish = notifyOnFinish;
  }

  public Object getListener() {
    return listener;
  }

  public void setListener(Object listener) {
    this.listener = listener;
  }

  public String getSuccessCallback() {
    return successCallback;
  }

  public void setSuccessCallback(String successCallback) {
    this.successCallback = successCallback;
  }

  public String getErrorCallback() {
    return errorCallback;
  }

  public void setErrorCallback(String errorCallback) {
    this.errorCallback = errorCallback;
  }

  public String getSavePath() {
    return savePath;
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }
}

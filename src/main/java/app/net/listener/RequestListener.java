package app.net.listener;

import app.net.http.HttpTask;

public interface RequestListener  {

  /**
   * 请求完成
   *
   * @param task task
   */
  void onComplete(HttpTask task);

  /**
   * 读取进度
   *
   * @param task          task
   * @param progress      progress
   * @param total         total
   */
  void onProgress(HttpTask task, final int progress, final int total);

}

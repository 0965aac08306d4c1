/*
 * Copies an input stream to an output stream in chunks, flushing each chunk and reporting the
 * running byte count to an optional listener, and returns whether the copy ended without failing.
 */
package app.net.http;

import app.net.listener.RequestListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import quataza.QuataZa;

public class StreamPipeUtils {

  /**
   * 读取stream数据
   * @param in InputStream
   * @param out OutputStream
   * @param retry retry
   * @param contentLength contentLength
   * @param task task
   * @param listener listener
   * @return boolean
   */
  public static boolean pipeReadWrite(InputStream in, OutputStream out, boolean retry, int contentLength,
      HttpTask task,RequestListener listener) {
    byte[] buf = new byte[8096];
    int currentLength=0;
    int readLength = 0;
    int errorCount = 0;
    boolean success = true;

    QuataZa.warn("{ProcessIoUtils} pipReadWrite currentLength = "+currentLength);
    // With contentLength zero or negative the loop stops at end of stream; with a known length,
    // end of stream counts as an empty read, retried only when retry is true.
    do
    {
      try {
        if ((readLength = in.read(buf)) > 0)
        {
          out.write(buf, 0, readLength);
          out.flush();

          currentLength += readLength;
          // A successful read resets the counter, so the limit of 8 counts only consecutive empty
          // reads or timeouts, which share this counter.
          errorCount = 0;
          if (null != listener) {
            listener.onProgress(task, currentLength, contentLength);
          }
        } else if (readLength < 0 && contentLength <= 0) {
          // 长度未知时读到流末尾即结束
          break;
        } else {
          // 未读取到数据，超过重试次数或不允许重试时失败
          if (errorCount >= 8 || !retry) {
            // Caught below as a non-timeout error, so the loop ends with the exception stored on
            // the task.
            throw new IOException("socket read fail !!! ");
          }
          errorCount++;
        }
      } catch (Throwable e) {
        success = false;
        // A timeout is retried by setting success back to true until the counter reaches 8; then
        // the copy fails without setting an exception.
        if (e instanceof SocketTimeoutException) {
          if (errorCount >= 8 || !retry) {
            success = false;
          } else {
            success = true;
          }
          errorCount++;
        } else {
          success = false;
          task.setException(e);
          e.printStackTrace();
        }
      }
    } while ((contentLength <= 0 || currentLength < contentLength) && success);

    return success;
  }
}

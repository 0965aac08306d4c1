/*
 * Holds the settings for one image load (decoder, result listener, network policy, target view and
 * error drawable id) and creates instances only through fromPath, which returns a UriImageEntity
 * with its path set. Callers then fill in the public fields directly, while the path stays
 * read-only through getPath.
 */
package app.hover.entity;

import android.widget.ImageView;

import app.hover.callback.BitmapDecoder;
import app.hover.callback.ImageLoadListener;
import app.util.StringUtils;
import ui.hover.image.NetworkPolicy;
import ui.hover.image.UriImageEntity;
import quataza.QuataZa;

/**
 * 图片请求参数
 *
 */
public class ImageRequest {

  /**
   * bitmap解码
   */
  public BitmapDecoder decoder = null;
  /**
   * 加载结果回调
   */
  public ImageLoadListener loadListener = null;
  /**
   * 网络策略
   */
  public NetworkPolicy networkPolicy = null;
  /**
   * 图片呈现View
   */
  public ImageView view = null;
  /**
   * Path //默认
   */
  protected String path = null;//默认
  /**
   * 错误显示的图片(R.drawable.icon)
   */
  public int errorImageRid = 0;//错误显示的图片(R.drawable.icon)

  /**
   * Protected so that outside code builds requests through fromPath, which validates the path
   * first.
   */
  protected ImageRequest() {

  }

  /**
   * 创建实体
   *
   * @param path 路径
   * @return ImageRequest
   */
  public static ImageRequest fromPath(String path) {
    if (!StringUtils.isEmpty(path) && (path.startsWith("file://") || path.startsWith("http"))) {
      ImageRequest entity = new UriImageEntity();
      entity.path = path;
      return entity;
    } else {
      QuataZa.warn("path is null or illegal path !!!");
      return null;
    }
  }

  // /////get/////////

  public String getPath() {
    return path;
  }



  /** The toString get. */
  @Override
  public String toString() {
    // Lists the network policy, view, path and error id only; the decoder and listener are left
    // out.
    return "HoverLoadImgEntity{"
      + "networkPolicy="
      + networkPolicy
      + ", view="
      + view
      + ", path='"
      + path
      + '\''
      + ", errorImageRid="
      + errorImageRid
      + '}';
  }
}

package app.hover.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载回调监听
 *
 */
public interface ImageLoadListener {


	/**
	 * onLoaded
	 * @param path        path
	 * @param view        view
	 * @param imageData  imageData
	 * @param bitmap      bitmap
	 */
	public void onLoaded(String path, ImageView view, byte[] imageData, Bitmap bitmap);

}

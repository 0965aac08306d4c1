package app.hover.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 对Bitmap文件进行外部的控制操作
 *
 */

public interface BitmapDecoder {

	/**
	 * 将图片数据解码为Bitmap
	 *
	 * @param view        view
	 * @param imageData   imageData
	 * @param maxWidth    maxWidth
	 * @param maxHeight   maxHeight
	 * @return the Bitmap
	 */
	public Bitmap decode(ImageView view, byte[] imageData, int maxWidth, int maxHeight);
}

package app.hover.entity;

/**
 * 图片尺寸信息实体类
 */




public class ImageSize {



	/**
	 * 图片宽度
	 */
	public int width;

	/**
	 * 图片高度
	 */
	public int height;

	

}

/*
 * Forwards each call to one smartvisionAPI object. The Context only supplies the package name,
 * which is joined to the Utils.getSDPath root to make the directory that initOCR passes as its
 * data path and where AddTemplateFile looks for SZHY.xml. GetResults is the only method that
 * changes a returned value.
 */
package com.kernal.smartvisionocr;

import android.content.Context;

import com.kernal.smartvision.smartvisionAPI;
import com.kernal.smartvisionocr.utils.Utils;

public class RecogOpera {

	private smartvisionAPI api;
	private Context context;
	/**
	 * Created on the first getInstance call and kept after that.
	 */
	private static RecogOpera single = null;

	/**
	 * Only the first caller's context is stored; later calls return the same object and ignore
	 * their argument.
	 */
	public static RecogOpera getInstance(Context context) {
		if (single == null) {
			single = new RecogOpera(context);
		}
		return single;
	}

	/**
	 * Public, so a caller can also build a separate instance with its own api object, apart from
	 * the shared one.
	 */
	public RecogOpera(Context context) {
		this.context = context;
		api = new smartvisionAPI();
	}

	// 初始化OCR识别库
	public int initOCR() {
		String datapaths = Utils.getSDPath() + "/AndroidWT/smartVisition/"
				+ context.getPackageName() + "/";
		// The engine's return code goes back to the caller unchanged.
		int response = api.svInitOcrEngine(datapaths, "");
		System.out.println("初始化返回值:" + response);
		return response;
	}

	// 释放OCR识别库
	public void unInitOCR() {

		api.svUninitOcrEngine();
	}

	// 设定图像关心区域
	public void SetROI(int[] jProvicePos, int width, int height) {
		api.svSetROI(jProvicePos, width, height);
	}

	// 导入内存图像
	public void LoadStreamNV21(byte[] ImageStreamNV21, int Width, int Height,
			int roate) {
		api.svLoadStreamNV21(ImageStreamNV21, Width, Height, roate);
	}

	// 导入图像文件
	public void LoadImageFile(String jstrImagePath, int roate) {
		api.svLoadImageFile(jstrImagePath, roate);
	}

	public void LoadImageFile(String jstrImagePath) {
		api.svLoadImageFile(jstrImagePath);
	}

	public void AddTemplateFile() {
		// Uses the same per-package directory as initOCR, so the template has to sit next to the
		// engine data.
		String TemplatePath = Utils.getSDPath()
				+ "/AndroidWT/smartVisition/" + context.getPackageName()
				+ "/SZHY.xml";
		api.svAddTemplateFile(TemplatePath);
	}

	public void SetCurrentTemplate(String jstrTempalgeID) {
		api.svSetCurrentTemplate(jstrTempalgeID);
	}

	public void RemoveTemplate(String jstrTempalgeID) {
		api.svRemoveTemplate(jstrTempalgeID);
	}

	public void svSaveImage(String jstrSaveImageFileName) {
		api.svSaveImage(jstrSaveImageFileName);
	}

	public void RemoveAllTemplates() {
		api.svRemoveAllTemplates();
	}

	// 识别
	public int Recognize() {
		int response = api.svRecognize();
		return response;
	}

	public String GetResults(int[] nCharCount) {
		String data = api.svGetResults(nCharCount);
		// Removes leading and trailing whitespace; a null result from the engine would throw a
		// NullPointerException here.
		data = data.trim();
		return data;
	}

	// 取得识别结果行位置
	public void svGetResLinePos(int[] LeftUpPoint, int[] RightDownPoint) {
		api.svGetResLinePos(LeftUpPoint, RightDownPoint);
	}

	// 保存识别结果行图像
	public void svSaveImageResLine(String jstrResLineFileName) {

		api.svSaveImageResLine(jstrResLineFileName);
	}
}

/*
 * A mutable holder for one photo waiting for upload: its content Uri, a path string and a file
 * name, each set and read by callers.
 */
package com.garrilin.zcbbbstore.view;

import android.net.Uri;

/** 待上传的照片: 本地Uri, 路径和文件名 */
public class Photoinfo {
	Uri uri;
	String url;
	String fileName;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}

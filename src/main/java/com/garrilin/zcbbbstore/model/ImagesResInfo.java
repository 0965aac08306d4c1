package com.garrilin.zcbbbstore.model;

public class ImagesResInfo {
	String imgName;

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
}

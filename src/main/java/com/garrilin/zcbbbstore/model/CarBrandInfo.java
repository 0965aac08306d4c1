package com.garrilin.zcbbbstore.model;

import java.util.List;

public class CarBrandInfo {
	Integer id;
	String name;
	String carLogo;
	List<CarBrandInfo> items;
	String sortLetters;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public List<CarBrandInfo> getItems() {
		return items;
	}

	public void setItems(List<CarBrandInfo> items) {
		this.items = items;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

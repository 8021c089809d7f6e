/*
 * Serializable bean that pairs an app package and an id with a store's name, package and download
 * url. Each field is a plain string with its own getter and setter and no validation.
 */
package com.zenmedor.shike.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * members changes it.
 */
public class MarketTaskInfoModel implements Serializable {

	private String appPkg;
	private String id;
	private String storeDownUrl;
	private String storeName;
	private String storePkg;

	public String getAppPkg() {
		return appPkg;
	}

	public String getId() {
		return id;
	}

	public String getStoreDownUrl() {
		return storeDownUrl;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStorePkg() {
		return storePkg;
	}

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStoreDownUrl(String storeDownUrl) {
		this.storeDownUrl = storeDownUrl;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStorePkg(String storePkg) {
		this.storePkg = storePkg;
	}

}

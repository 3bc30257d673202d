/*
 * Holds one installed package as read by the app-manager scan: icon, label, package name, user or
 * system kind, version name, size in bytes, storage location and uid. Plain getters and setters
 * with no checks.
 */
package com.renrolin.boost.clean.softwaremanager;

import android.graphics.drawable.Drawable;

/**
 * 用于封装应用程序相关信息 即手机中当前安装的一个应用程序对象
 */
public class AppInfo {

	private Drawable icon; // 应用图标
	private String name; // 应用名
	private String packageName; // 包名
	private boolean userApp; // 是否为用户应用
	private String versionName; // 版本名
	/**
	 * Sum of cache, code and data bytes from the size observer; it stays 0 until that observer
	 * reports. The scan sets it while holding a lock on this object.
	 */
	private long size; //大小
	private boolean onInternalStorage; //是否安装在内部存储
	private int uid; //应用程序的uid

	public long getSize() {
		return size;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public AppInfo() {
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setOnInternalStorage(boolean onInternalStorage){
		this.onInternalStorage = onInternalStorage;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

	public String getName() {
		return name;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isOnInternalStorage() {
		return onInternalStorage;
	}
	
}

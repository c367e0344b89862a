/*
 * Read-only value object with no setters or constructor arguments, so its private fields can only
 * be filled reflectively.
 */
package com.syvobex.expresscoming.entity;

/** The newest app version, from the "r" object of the version check. */
public class AppVersion2 {
	private long versionCode;
	private String url;//安装包地址
	private String updateLog;//更新说明

	public long getVersionCode() {
		return versionCode;
	}
	public String getUrl() {
		return url;
	}
	public String getUpdateLog() {
		return updateLog;
	}
}

package com.ixvonia.rjt.bean;

/**
 * 版本更新信息
 */
public class UpdataInfo {
	/**
	 * All three fields are null until the parsed response fills them.
	 */
	private String version;
	private String description;
	private String apkurl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}

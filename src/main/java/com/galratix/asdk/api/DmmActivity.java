/*
 * A serializable holder for an activity's title and three URLs (url, mobileUrl, touchUrl), each
 * set and read as given with no checks and null until set.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * アクティビティ情報<br>
 */
public class DmmActivity implements Serializable {

	/**
	 * Kept at 1, since Java serialization compares this value when it reads an instance back.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String mobileUrl;
	private String touchUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getTouchUrl() {
		return touchUrl;
	}

	public void setTouchUrl(String touchUrl) {
		this.touchUrl = touchUrl;
	}
}

/*
 * A serializable pair of a thumbnail ID and its URL, both strings stored as given and null until
 * set.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * サムネイル情報<br>
 */
public class DmmThumbnail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

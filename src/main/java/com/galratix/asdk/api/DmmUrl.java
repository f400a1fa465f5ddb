/*
 * An immutable, serializable pair of a URL type and its value, both fixed at construction.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * メッセージに付けるURL(type: canvas / mobile / touch)<br>
 */
public class DmmUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type is not checked against the listed kinds, so any string, including null, is kept.
	 */
	private final String type;
	private final String value;

	public DmmUrl(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}

/*
 * A serializable holder for one formatted address string, stored as given and null until set.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * 住所情報<br>
 */
public class DmmAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formatted;

	public String getFormatted() {
		return formatted;
	}

	public void setFormatted(String formatted) {
		this.formatted = formatted;
	}
}

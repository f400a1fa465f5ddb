/*
 * A serializable result of a makeRequest call, made of an int rc and a string body. rc starts at 0
 * and body at null until they are set.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * makeRequestの結果<br>
 */
public class DmmMake implements Serializable {

	private static final long serialVersionUID = 1L;

	private int rc;
	private String body;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}

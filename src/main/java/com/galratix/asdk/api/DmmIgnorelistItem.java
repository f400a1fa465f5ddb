/*
 * A serializable holder for the ID of one blocked user, stored as given and null until set.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * ブロックしたユーザー情報<br>
 */
public class DmmIgnorelistItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String targetId;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}

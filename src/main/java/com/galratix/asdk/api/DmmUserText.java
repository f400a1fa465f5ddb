/*
 * A serializable record of one saved text entry. It holds the entry's ID, the app it belongs to,
 * its author and owner, the data string, a status and the created and modified times. Every field
 * is a plain value that is set and read without checks and stays null until set.
 */
package com.galratix.asdk.api;

import java.io.Serializable;
import java.util.Date;

/**
 * 保存されたユーザーのデータ<br>
 */
public class DmmUserText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String textId;
	private String appId;
	private String authorId;
	private String ownerId;
	private String data;
	private String status;
	/**
	 * The Date objects are stored and returned as the same references. Changing one through a
	 * caller's reference therefore changes it here too.
	 */
	private Date createdTime;
	private Date modifiedTime;

	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
}

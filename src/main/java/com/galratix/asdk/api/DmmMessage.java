/*
 * A serializable message with a title, a body, recipient IDs and attached DmmUrl entries, each
 * stored without checks.
 */
package com.galratix.asdk.api;

import java.io.Serializable;
import java.util.List;

/**
 * メッセージ情報<br>
 */
public class DmmMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String body;
	/**
	 * Both lists are kept by reference: the setter stores the caller's list and the getter returns
	 * that same list, so later changes show through. Either list may be null.
	 */
	private List<String> recipients;
	private List<DmmUrl> urls;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}

	public List<DmmUrl> getUrls() {
		return urls;
	}

	public void setUrls(List<DmmUrl> urls) {
		this.urls = urls;
	}
}

/*
 * Base for API clients that build Apache HttpClient requests and sign them with OAuth through
 * signpost. Each instance owns its own consumer, created with the instance. A subclass builds a
 * request with newHttpRequest and signs it with signRequest, and getHttpClient supplies the
 * client. getRequestApi shares one DmmRequestApi until clearRequestApi drops it, while getBatchApi
 * returns a new instance on every call.
 */
package com.galratix.asdk.api;

import com.galratix.asdk.core.DmmSdkCore;

import java.security.InvalidParameterException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * DMMのAPIにアクセスするための基底クラスです。<br>
 * 各インスタンスは自分のOAuthコンシューマでリクエストに署名します。
 */
public abstract class DmmApi {

	/**
	 * Null until the first getRequestApi call and again after clearRequestApi; only the two
	 * synchronized methods touch it.
	 */
	private static DmmRequestApi REQUEST_API;

	private final OAuthConsumer consumer = DmmSdkCore.newConsumer();

	/**
	 * トークンなし(2-legged)で署名するAPIを返します。<br>
	 *
	 * @return batch api
	 */
	public static DmmBatchApi getBatchApi() {
		return new DmmBatchApi();
	}

	/**
	 * ログイン中のユーザーのトークンで署名するAPIを返します。clearRequestApiまで同じものを返します。<br>
	 *
	 * @return request api
	 */
	public static synchronized DmmRequestApi getRequestApi() {
		// Creation happens under the class lock, so concurrent first calls still get one instance.
		// A call after clearRequestApi builds a new one, with a new consumer.
		if (REQUEST_API == null) {
			REQUEST_API = new DmmRequestApi();
		}
		return REQUEST_API;
	}

	/**
	 * 保持しているrequest apiを破棄します。<br>
	 */
	public static synchronized void clearRequestApi() {
		REQUEST_API = null;
	}

	protected OAuthConsumer getConsumer() {
		return consumer;
	}

	/**
	 * The method name is matched ignoring case, so "post" gives an HttpPost. Any other name, such
	 * as "PATCH" or null, throws InvalidParameterException.
	 */
	HttpRequestBase newHttpRequest(String method, String url) {
		if ("GET".equalsIgnoreCase(method)) {
			return new HttpGet(url);
		} else if ("POST".equalsIgnoreCase(method)) {
			return new HttpPost(url);
		} else if ("PUT".equalsIgnoreCase(method)) {
			return new HttpPut(url);
		} else if ("DELETE".equalsIgnoreCase(method)) {
			return new HttpDelete(url);
		}
		throw new InvalidParameterException("Unsupported method: " + method);
	}

	HttpClient getHttpClient() {
		return DmmSdk.getDefaultHttpClient();
	}

	/**
	 * Sign only after the URL and headers are final, because the signature is computed from the
	 * request as it stands at this call. The checked OAuthException is rethrown as
	 * IllegalStateException.
	 */
	void signRequest(HttpRequestBase req) {
		try {
			consumer.sign(req);
		} catch (OAuthException e) {
			throw new IllegalStateException(e);
		}
	}
}

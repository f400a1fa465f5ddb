/*
 * Builds a request for the payment service and turns its reply into a DmmPaymentResponse. The URL
 * path is made from guid, selector, appId and an optional paymentId, and the request body is the
 * attached DmmPayment encoded as JSON. Selector and appId start as "@self" and "@app", so a caller
 * has to set only guid before sending, plus paymentId to address a single payment.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * 購買データの取得・新規登録・更新などを行うリクエスト。
 */
public class DmmPaymentRequest extends DmmRequest<DmmPaymentResponse> {

	private String guid;
	private String selector;
	private String appId;
	private String paymentId;
	private DmmPayment payment;

	public DmmPaymentRequest(DmmApi dmmApi) {
		super(dmmApi);
		// These defaults stay in the path unless setSelector or setAppId replaces them.
		selector = "@self";
		appId = "@app";
	}

	/**
	 * 購買Payment情報
	 * @return 購買Payment情報
	 */
	protected String getJson() {
		// The request body is whatever payment was last given to setPayment.
		return getJsonEncoder().format(payment);
	}

	@Override
	protected DmmPaymentResponse getDmmResponse(HttpResponse httpResponse,
			Context context) {
		try {
			return new DmmPaymentResponse(this, httpResponse, context);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException while reading the reply is rethrown unchecked, so callers see a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("payment");
		// The segments are appended as already encoded, so their values must be path-safe; for
		// example, guid "u1" with the defaults gives "payment/u1/@self/@app".
		uri.appendEncodedPath(guid);
		uri.appendEncodedPath(selector);
		uri.appendEncodedPath(appId);
		// Without a paymentId the path ends at the app segment; with "p9" it becomes
		// ".../@app/p9".
		if (paymentId != null) {
			uri.appendEncodedPath(paymentId);
		}

	}

	public String getGuid() {
		return guid;
	}

	/**
	 * 購買(Payment)情報を受け取るユーザのユーザID。
	 * @param guid 購買(Payment)情報を受け取るユーザのユーザID
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSelector() {
		return selector;
	}

	/**
	 * selector<br>
	 * @param selector selector
	 */
	public void setSelector(String selector) {
		this.selector = selector;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * アプリID<br>
	 * "@app"、"appId"のいずれかを指定します。<br>
	 * @param pid アプリID
	 */
	public void setAppId(String pid) {
		this.appId = pid;
	}

	String getFormat() {
		// The format is kept in the shared parameters map, not in a field.
		return (String) getParameters().get("format");
	}

	void setFormat(String format) {
		getParameters().put("format", format);
	}

	/**
	 * 購買Payment情報
	 * @return 購買Payment情報
	 */
	public DmmPayment getPayment() {
		return payment;
	}

	/**
	 * 購買Payment情報<br>
	 * @param payment 購買Payment情報
	 */
	public void setPayment(DmmPayment payment) {
		this.payment = payment;
	}

	public String getPaymentId() {
		return paymentId;
	}

	/**
	 * paymentId<br>
	 * @param paymentId paymentId
	 */
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

}

package com.galratix.asdk.api;

import android.app.Activity;
import android.content.Context;

import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * APIのレスポンスを表すクラスです。<br>
 */

public abstract class DmmResponse<T extends DmmRequest<?>> {

	private DmmApi api;

	private T sourceRequest;

	private int responseCode;

	private String errorMessage;

	private Context mContext;

	/**
	 * Create a new instance of a DmmResponse.
	 *
	 * @param req      Source request for this response
	 * @param resp     HttpResponse from the request
	 * @param context  アクティビティのコンテキスト
	 * @throws IOException 例外
	 */
	public DmmResponse(T req, HttpResponse resp, Context context) throws IOException {
		this.api = req.getApi();
		this.sourceRequest = req;
		this.responseCode = resp.getStatusLine().getStatusCode();
		this.mContext = context;
		Log.d("com.galratix.asdk.api", "Response Code: " + this.responseCode);
		// The entity is read in full here, so the body can be consumed only once.
		String body = EntityUtils.toString(resp.getEntity());
		Log.d("com.galratix.asdk.api", body);
		// For a non-2xx status, the raw body is kept as the error message.
		if (!isSuccess()) {
			this.errorMessage = body;
		}

		// 405 with a context triggers the guest upgrade flow instead of parsing
		if (mContext != null && this.responseCode == AppStoreUtil.STORE_APP_GUEST_UPGRADE_CODE) {
			AppStoreUtil.callGuestUpGrade((Activity) mContext);
		} else {
			this.loadJson(body);
		}
	}

	/**
	 * 呼び出しが成功したかどうかを示すブール値です。 HTTP 2XX は true を返します。
	 *
	 * @return true / false
	 */
	public boolean isSuccess() {
		// Integer division keeps only the hundreds digit, e.g. 204 / 100 = 2 is success, 302 / 100
		// = 3 is not.
		return (this.responseCode / 100 == 2);
	}

	/**
	 * 呼び出しが行われた元のリクエストを返します。
	 *
	 * @return 元のリクエスト
	 */
	public T getSourceRequest() {
		return this.sourceRequest;
	}

	/**
	 * このレスポンスに関連付けられたAPIを返します。
	 *
	 * @return API
	 */
	DmmApi getApi() {
		return api;
	}

	/**
	 * レスポンスコードを返します。
	 *
	 * @return レスポンスコード
	 */
	public int getResponseCode() {
		return this.responseCode;
	}

	/**
	 * エラーメッセージの取得
	 *
	 * @return errorMessage エラーメッセージ
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * エラーメッセージの設定
	 *
	 * @param errorMessage エラーメッセージ
	 */
	protected void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * JSON応答の詳細を読み込みます。<br>
	 *
	 * @param jsonBody JSONテキスト
	 */
	protected abstract void loadJson(String jsonBody);
}

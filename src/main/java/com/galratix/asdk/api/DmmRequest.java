package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * DMM SDKのリクエストを表すクラスです。<br>
 */
public abstract class DmmRequest<T extends DmmResponse<?>> {
	/**
	 * API that supplies the HTTP request objects, the client and the signing for this request.
	 */
	private DmmApi api;

	private String method = "GET";

	private Map<String, Object> parameters = new HashMap<String, Object>();

	private JSON jsonEncoder = new JSON();

	/**
	 * Create a DmmRequest
	 *
	 * @param api API this request is associated with.
	 */
	public DmmRequest(DmmApi api) {
		// Null values are left out of JSON bodies, matching the query path, which skips null
		// parameters.
		jsonEncoder.setSuppressNull(true);
		this.api = api;
	}

	/**
	 * リクエストを非同期実行します。<br>
	 *
	 * @param callback  例外ハンドラ
	 * @param context アクティビティのコンテキスト objects
	 */
	public void executeAsync(final DmmRequestEventListener<T> callback, final Context context) {
		// The AsyncTask is created and started on the main looper, so executeAsync may be called
		// from any thread.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				AsyncTask<Void, Void, T> asyncTask = new AsyncTask<Void, Void, T>() {

					@Override
					protected void onCancelled() {
						super.onCancelled();
					}

					@Override
					protected void onPostExecute(T response) {
						// Runs on the main thread after the success or error callback; response is
						// null when an exception was handled.
						callback.onComplete(response);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onProgressUpdate(Void... values) {
						super.onProgressUpdate(values);
					}

					@Override
					protected T doInBackground(Void... params) {
						T response = null;
						try {
							// The context is passed through here, so a 405 response can start the
							// guest upgrade flow from this path.
							response = DmmRequest.this.execute(context);
							// onSuccess and onError run on the background thread, not the UI
							// thread, so UI work belongs in onComplete.
							if (response.isSuccess()) {
								callback.onSuccess(response);
							} else {
								callback.onError(response);
							}
						} catch (Exception e) {
							// When onException returns false the exception is rethrown on the
							// background thread and onComplete is never called.
							if (!callback.onException(e)) {
								throw new RuntimeException(e);
							}
							response = null;
						}
						return response;
					}

				};
				asyncTask.execute();

			}
		});
	}

	/**
	 * リクエストは同期実行される。<br>
	 *
	 * @return レスポンス
	 * @throws IOException 例外
	 */
	public T execute() throws IOException {
		// Without a context, a 405 response is parsed as JSON like any other status.
		return this.execute(null);
	}

	/**
	 * リクエストを実行します。<br>
	 *
	 * @param context アクティビティのコンテキスト objects
	 * @return レスポンス
	 * @throws IOException 例外
	 */
	public T execute(Context context) throws IOException {
		// Prepare the URI
		Uri.Builder uri = getBaseUri();
		this.buildEndpoint(uri);
		// Only GET and DELETE, in any case, carry parameters in the query string; other methods
		// send them as a JSON body.
		if (this.method.equalsIgnoreCase("get") || this.method.equalsIgnoreCase("delete")) {
			// Apply query parameters
			for (Map.Entry<String, Object> entry : parameters.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (entry.getValue() instanceof List) {
					List<?> list = (List<?>) entry.getValue();
					// An empty list adds no parameter at all rather than an empty value.
					if (list.size() > 0) {
						// List values are joined with commas, e.g. [1, 2, 3] becomes "1,2,3".
						uri.appendQueryParameter(entry.getKey(), Util.join(list, ","));
					}
				} else if (entry.getValue() instanceof Iterable<?>) {
					uri.appendQueryParameter(entry.getKey(), Util.join((Iterable<?>) entry.getValue(), ","));
				} else {
					uri.appendQueryParameter(entry.getKey(), entry.getValue().toString());
				}
			}
		}
		String uriStr = uri.build().toString();
		Log.d("com.galratix.asdk.api", method + ":" + uriStr);
		HttpRequestBase req = api.newHttpRequest(method, uriStr);
		// The hook runs before the body is set and before signing, so headers it adds are covered
		// by the signature.
		prepareRequest(req);
		// If POST or PUT, add body contents
		if (req instanceof HttpEntityEnclosingRequestBase) {
			preparePostOrPutRequest((HttpEntityEnclosingRequestBase) req);
		}
		// Sign the request
		signRequest(req);
		// Execute the request
		for (Header h : req.getAllHeaders()) {
			// Credentials in the Authorization header are not logged
			Log.d("com.galratix.asdk.api", " " + h.getName() + " -> "
					+ ("Authorization".equalsIgnoreCase(h.getName()) ? "****" : h.getValue()));
		}
		// IOExceptions from the network propagate to the caller; executeAsync hands them to
		// onException.
		HttpResponse resp = api.getHttpClient().execute(req);
		return getDmmResponse(resp, context);
	}

	/**
	 * Post / Put時のリクエストボディを設定します。<br>
	 *
	 * @param req リクエスト
	 * @throws UnsupportedEncodingException UTF8サポートされていない場合
	 */
	protected void preparePostOrPutRequest(HttpEntityEnclosingRequestBase req) throws UnsupportedEncodingException {
		String json = getJson();
		Log.d("com.galratix.asdk.api", json);
		// The body is always encoded as UTF-8 JSON built from all parameters.
		StringEntity body = new StringEntity(json, "UTF8");
		body.setContentType("application/json");
		req.setEntity(body);
	}

	/**
	 * 署名します。(オーバライド可能)<br>
	 *
	 * @param req リクエスト
	 */
	protected void signRequest(HttpRequestBase req) {
		api.signRequest(req);
	}

	/**
	 * Starts from the configured social API scheme, host and base path; subclasses then append
	 * their own segments in buildEndpoint.
	 */
	protected Uri.Builder getBaseUri() {
		Uri.Builder uri = new Uri.Builder();
		uri.scheme(DmmSdkCore.getSocialApiEndpoints().getScheme());
		uri.authority(DmmSdkCore.getSocialApiEndpoints().getHost());
		uri.path(DmmSdkCore.getSocialApiEndpoints().getEndpoint());
		return uri;
	}

	/**
	 * 特定のAPIのEP URIを構築します。<br>
	 *
	 * @param uri URI
	 */
	protected abstract void buildEndpoint(Uri.Builder uri);

	/**
	 * HTTPレスポンスに基づいたレスポンスの取得。<br>
	 * オーバライドする必要あります。
	 *
	 * @param resp HTTPレスポンス
	 * @return レスポンスオブジェクト
	 * @throws IOException 例外
	 */
	protected abstract T getDmmResponse(HttpResponse resp, Context context) throws IOException;

	/**
	 * リクエストの準備。 <br>
	 *
	 * @param req リクエスト
	 */
	protected void prepareRequest(HttpRequest req) {
	}

	/**
	 * JSONに変換します。<br>
	 *
	 * @return JSON
	 */
	protected String getJson() {
		return getJsonEncoder().format(parameters);
	}

	/**
	 * 送信(method)を取得します。POST、GET、PUT、DELETE<br>
	 *
	 * @return send method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * 送信(method)を設定します。POST、GET、PUT、DELETE<br>
	 *
	 * @param method send method
	 */
	public void setMethod(String method) {
		// Any non-null string is accepted; only GET and DELETE are recognised for query
		// parameters.
		if (method == null) {
			throw new InvalidParameterException();
		}
		this.method = method;
	}

	DmmApi getApi() {
		return api;
	}

	protected Map<String, Object> getParameters() {
		return parameters;
	}

	protected JSON getJsonEncoder() {
		return jsonEncoder;
	}
}

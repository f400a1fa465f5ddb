/*
 * Sends a makeRequest call through the gadget server. execute first refreshes the security token
 * when the stored one is 30 minutes old or more. Then buildEndpoint assembles the full URL into
 * the url field, and the signed POST is sent to that URL. The form fields from setPostData, the
 * callback URL and the consumer token values all go into the query string. getJson returns null
 * and preparePostOrPutRequest is a no-op, so this class supplies no body. The reply is parsed by
 * DmmMakeResponse.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.DmmApiUserStRequest;
import com.galratix.asdk.core.api.DmmApiUserStResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;

public class DmmMakeRequest extends DmmRequest<DmmMakeResponse> {
	/**
	 * Default Constructor
	 * 
	 * @param api Api that generates this request.
	 */
	public DmmMakeRequest(DmmApi api) {
		super(api);
	}
	
	private String callbackUrl;
	
	/** Callback URL for request. */
	public void setCallbackUrl(String url) { this.callbackUrl = url; } 

	private HashMap<String, String> postData;
	/** post data. */
	public void setPostData(HashMap<String, String> d) { this.postData = d; }

	private String st;
	/** Security token for request. */
	public void setSt(String st) { this.st = st; }

	@Override
	protected String getJson() {
		return null;
	}
	
	@Override
	protected DmmMakeResponse getDmmResponse(HttpResponse response, Context context) {
		try {
			return new DmmMakeResponse(this, response);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Filled by buildEndpoint and read by execute, so buildEndpoint must run before
	 * newHttpRequest.
	 */
	private String url;
	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		// The passed builder is not used; the URL is built on a fresh base from getBaseUri and
		// kept in url.
		Uri.Builder baseUri = getBaseUri();
		baseUri.appendPath("makeRequest");
		baseUri.appendQueryParameter("url", this.callbackUrl);
		baseUri.appendQueryParameter("httpMethod", "POST");
		baseUri.appendQueryParameter("headers", "application/x-www-form-urlencoded");

		// Keys and values are percent-encoded as form fields and joined as key=value&...;
		// appendQueryParameter then encodes the whole string as one value. Example: {a=1, b=x&y}
		// gives "a=1&b=x%26y", in HashMap iteration order. An empty map gives "".
		String postParam = "";

		for (Map.Entry<String, String> set : postData.entrySet()) {
			postParam += Uri.encode(set.getKey()) + "=" + Uri.encode(set.getValue());
			postParam += "&";
		}

		// Drops the separator left after the last pair, so {a=1} gives "a=1" rather than "a=1&".
		if(postParam.endsWith("&")) {
			StringBuffer s = new StringBuffer(postParam);
	        int index = s.lastIndexOf("&");
	        postParam = s.deleteCharAt(index).toString();
		}
		baseUri.appendQueryParameter("postData", postParam);

		baseUri.appendQueryParameter("authz", "signed");
		baseUri.appendQueryParameter("contentType", "JSON");
		baseUri.appendQueryParameter("numEntries", "3");
		baseUri.appendQueryParameter("getSummaries", "false");
		baseUri.appendQueryParameter("signOwner", "true");
		baseUri.appendQueryParameter("signViewer", "true");
		baseUri.appendQueryParameter("container", "dmm");
		baseUri.appendQueryParameter("bypassSpecCache", "");
		baseUri.appendQueryParameter("getFullHeaders", "false");

		baseUri.appendQueryParameter("OAUTH_REQUEST_TOKEN", DmmSdkCore.getConsumer().getToken());
		baseUri.appendQueryParameter("OAUTH_REQUEST_TOKEN_SECRET", DmmSdkCore.getConsumer().getTokenSecret());
		// The public key parameter is added only when the settings provide one.
		if(DmmSdk.getSettings().getPublicKey() != null)
			baseUri.appendQueryParameter("OAUTH_SIGNATURE_PUBLICKEY", DmmSdk.getSettings().getPublicKey());

		this.url = baseUri.toString();

		// st is appended after toString, so it goes into the URL as set, with no further encoding.
		this.url += "&st=" + this.st;
	}

	@Override
	protected Uri.Builder getBaseUri() {
		Uri.Builder uri = new Uri.Builder();
		// Both sandbox modes use plain http; every other mode, including null, uses https.
		if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
			uri.scheme("http");
		} else {
			uri.scheme("https");
		}
		uri.authority(DmmSdkCore.getSocialApiEndpoints().getHost());
		uri.path("/gadgets/");
		return uri;
	}

	@Override
	protected void preparePostOrPutRequest(HttpEntityEnclosingRequestBase request) throws UnsupportedEncodingException {
	}

	@Override
	public DmmMakeResponse execute(Context context) throws IOException {

		// Refreshes st when checkStLimit returns false. If the refresh fails, the st given through
		// setSt is kept.
		if (!checkStLimit()) {
			DmmApiUserStRequest req = new DmmApiUserStRequest(DmmApi.getBatchApi());
			req.setExploitId(DmmSdkCore.getSettings().getUniqueId());
			req.setAppId(DmmSdk.getSettings().getAppId());
			DmmApiUserStResponse res = req.execute(null);
			if (res.isSuccess()) {
				Log.d("com.galratix.asdk.api", "st update");
				DmmSdkCore.getSettings().setSt(res.getSt());
				DmmSdkCore.getSettings().setStUpdateTime(new Date());

				// Set before buildEndpoint below, so the fresh token ends up in the URL.
				this.st = res.getSt();
			}
		}

		Uri.Builder uri = getBaseUri();
		buildEndpoint(uri);

		DmmApi api = DmmApi.getRequestApi();

		// The full url carries the token secret and st, so only the callback url is logged
		Log.d("com.galratix.asdk.api", "[make request] "+callbackUrl);

		HttpRequestBase request = api.newHttpRequest("POST", this.url);
		this.signRequest(request);

		request.addHeader("Content-Type", "application/x-www-form-urlencoded");

		// The response is passed to getDmmResponse with the caller's context, but DmmMakeResponse
		// is built without one.
		HttpResponse response = api.getHttpClient().execute(request);

		return getDmmResponse(response, context);
	}

	/**
	 * 30 minutes in milliseconds (1000 * 60 * 30 = 1,800,000). Example: an st updated 20 minutes
	 * ago passes checkStLimit, while one updated 31 minutes ago triggers a refresh in execute.
	 */
	private static final long ST_LIMIT_TIME = 1000 * 60 * 30;

	/*
	 * st更新から30分以上余裕があるかどうか
	 */
	private boolean checkStLimit() {
		// 前回のst更新時間
		Date old = DmmSdkCore.getSettings().getStUpdateTime();

		// 30分後
		Date limit = new Date(old.getTime() + ST_LIMIT_TIME);

		// 現在
		Date now = new Date();

		// 30分未満の場合は # true  || 30分経過している場合は # false を返す
		return (now.compareTo(limit) < 0);
	}
}

/*
 * Builds a Volley POST request to a fixed sandbox API endpoint. Its form body carries a message
 * name, an application id and the caller's parameters serialized as JSON. The constructors fill
 * the body and cache key through setPostParams, set a 20-second timeout with one retry, and turn
 * off Volley's response caching. parseNetworkResponse first reads the JSON as a common ApiResult.
 * deliverResponse then sends the result to the DmmListener either as a success or as a
 * DmmApiError, depending on the event flag. The login message is handled specially in both steps
 * so that a failed login still carries the URL from its data.
 */
package com.galratix.asdk.core.sandbox.login;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.store.ApiResult;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.store.DmmApiParams;
import com.galratix.asdk.core.store.DmmListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DmmApiRequest<T> extends Request<T> {

    /**
     * 3,600,000 ms, used whenever setCacheExpiry was never called or was given 0.
     */
    protected static final int DEFAULT_CACHE_EXPIRY = 1000 * 60 * 60; // 1時間

    private static final int DEFAULT_TIMEOUT_MS = 20 * 1000;

    private static final String DMM_API_URL = "https://sandbox-api.example/sp/api/android/";

    private final Gson gson = new Gson();
    private final Class<T> responseObjectClass;
    private final DmmListener<T> listener;
    private Map<String, String> mParams;
    private Map<String, String> headers;
    private String mCacheKey;
    private int mCacheExpiry;

    public DmmApiRequest(String message, Map<String, String> params, Class<T> responseObjectClass, DmmListener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, DMM_API_URL, errorListener);
        this.responseObjectClass = responseObjectClass;
        // This constructor sends an empty application id.
        this.mParams = setPostParams(message, params, "", "");
        this.listener = listener;
        // Allows 20,000 ms per attempt with one retry, so a request that keeps timing out is sent
        // at most twice before the error listener fires.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.setShouldCache(false);

    }

    public DmmApiRequest(String message, Map<String, String> params, String applicationId, String hashKey, Class<T> responseObjectClass, DmmListener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, DMM_API_URL, errorListener);
        this.responseObjectClass = responseObjectClass;
        this.mParams = setPostParams(message, params, applicationId, hashKey);
        this.listener = listener;
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.setShouldCache(false);
    }

    /**
     * Sets the key used for caching this request.
     */
    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    /**
     * If no cache key has been provided then we return the default cache key.
     */
    @Override
    public String getCacheKey() {
        // setPostParams already set this to the message during construction, so each message gets
        // its own key until setCacheKey is called again.
        return (mCacheKey != null) ? mCacheKey : super.getCacheKey();
    }

    /**
     * Setter for map containing headers.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * @return A map of the headers associated with the request object.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers set through setHeaders replace the defaults entirely instead of being merged
        // with them.
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        // The cast requires T to be ApiResult or a subclass of it. For a failed login, the
        // response must also be a LoginResult, because its data URL is read.
        ApiResult result = (ApiResult) response;
        if (result.getEvent()) {
            listener.onResponse(response);
        } else {
            DmmApiError error;
            if (isLoginSmartPhone()) {
                error = new DmmApiError(result.getError(), ((LoginResult) response).getData().getUrl());
            } else {
                error = new DmmApiError(result.getError());
            }
            listener.onErrorResponse(error);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.d("com.galratix.asdk.core.sandbox.login", "json : " + json);
            // 失敗時はログイン以外は共通結果のまま返す
            ApiResult result = gson.fromJson(json, ApiResult.class);
            // Only successful results, and every login response, are parsed into the requested
            // class. Other failures stay as the bare ApiResult, which still gives deliverResponse
            // the event flag and the error.
            if (result.getEvent() || isLoginSmartPhone()) {
                return Response.success(gson.fromJson(json, responseObjectClass),
                        enforceClientCaching(HttpHeaderParser
                                .parseCacheHeaders(response), response));
            }
            return Response.success((T) result,
                    enforceClientCaching(HttpHeaderParser
                            .parseCacheHeaders(response), response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Ensures caching is enforced on the request. If there is no cache found or the caches have expired, we setup the caching on the request to
     * provide us the data for the given expiry period.
     *
     * @return The cache entry used.
     */
    @SuppressWarnings("unused")
    protected Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse response) {
        // getClientCacheExpiry boxes a plain int field, so it is never null and this block always
        // runs.
        if (getClientCacheExpiry() != null) {
            long now = System.currentTimeMillis();
            if (entry == null) { // The cache is empty, setup a new cache item with the specified expiry.
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.etag = response.headers.get("ETag");
                // For example, with no expiry set and now = 5,000 ms, softTtl and ttl both become
                // 3,605,000 ms.
                entry.softTtl = now + getClientCacheExpiry();
                entry.ttl = entry.softTtl;
                entry.serverDate = now;
                entry.responseHeaders = response.headers;
            } else if (entry.isExpired()) { // The cache has expired, extend it by the specified expiry.
                entry.softTtl = now + getClientCacheExpiry();
                entry.ttl = entry.softTtl;
            }
        }
        return entry;
    }

    /**
     * キャッシュの有効期限をミリ秒単位で設定する
     *
     * @param cacheExpiry 有効期限(ミリ秒)
     */
    public void setCacheExpiry(int cacheExpiry) {
        mCacheExpiry = cacheExpiry;
    }

    /**
     * @return The cache expiry to use, or the default when none has been set.
     */
    protected Integer getClientCacheExpiry() {
        // Zero means unset: setCacheExpiry(0) brings back the one-hour default, while 30000 gives
        // 30 seconds.
        return mCacheExpiry == 0 ? DEFAULT_CACHE_EXPIRY : mCacheExpiry;
    }

    public Map<String, String> setPostParams(String message, Map<String, String> params, String applicationId, String hashKey) {
        Map<String, String> postParams = new HashMap<>();
        // キャッシュ用のキーにmessageを使う
        setCacheKey(message);
        postParams.put("message", message);
        postParams.put("appid", applicationId);
        postParams.put("params", DmmApiParams.getJson(params));
        return postParams;
    }

    private Boolean isLoginSmartPhone() {
        // Reads the message from the built body, so this works only after the constructor has
        // stored mParams. A null message would make equals throw.
        return mParams.get("message").equals("Auth.LoginSmartPhone");
    }
}

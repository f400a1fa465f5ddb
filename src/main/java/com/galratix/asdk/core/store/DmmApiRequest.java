/*
 * Volley POST request for one API call, whose body is built once from a message name, an
 * application ID, JSON-encoded arguments and a hash of that JSON. parseNetworkResponse first reads
 * the JSON as ApiResult and decodes it into the caller's class only on success or for the
 * smartphone login message. deliverResponse then sends a success to the DmmListener or turns the
 * error field into a DmmApiError. Caching is off by default. When it is enabled, the message
 * serves as the cache key and expired server headers are replaced by a client-side lifetime.
 */
package com.galratix.asdk.core.store;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galratix.asdk.core.sandbox.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.cookie.DateUtils;

public class DmmApiRequest<T> extends Request<T> {

  /**
   * Used when no expiry was set: 60 × 60 × 1000 = 3,600,000 ms.
   */
  protected static final int DEFAULT_CACHE_EXPIRY = 60 * 60 * 1000; // one hour in milliseconds

  /** Default socket timeout in milliseconds */
  private static final int DEFAULT_TIMEOUT_MS = 20000;

  private final Gson gson = new Gson();

  private final Class<T> responseObjectClass;
  private final DmmListener<T> listener;

  /*
   * Data structures for caching
   */
  private String mCacheKey;
  /**
   * Zero, the initial value, stands for DEFAULT_CACHE_EXPIRY.
   */
  private int mCacheExpiry;
  /*
   * Data structures for posting
   */
  private Map<String, String> mParams;

  private Map<String, String> headers;

  public DmmApiRequest(String url, String message, Map<String, String> args, String applicationId,
      String hashKey, Class<T> responseObjectClass, DmmListener<T> listener,
      Response.ErrorListener errorListener) {
    super(Request.Method.POST, url, errorListener);
    this.responseObjectClass = responseObjectClass;

    // Must run before any isLoginSmartPhone call, which reads message from mParams. It also sets
    // the cache key to message, so requests with the same message but different args share one
    // key.
    mParams = setPostParams(message, args, applicationId, hashKey);

    this.listener = listener;
    // 20 s socket timeout, one retry, and Volley's default backoff multiplier.
    setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // With caching off, parseNetworkResponse passes a null cache entry. Enabling it needs
    // setShouldCache(true) after construction.
    setShouldCache(false);
  }

  public void setCacheKey(String cacheKey) {
    mCacheKey = cacheKey;
  }

  @Override
  public String getCacheKey() {
    // Normally set to message by setPostParams. Volley's own key is used only if null was stored.
    if (mCacheKey != null) {
      return mCacheKey;
    } else {
      return super.getCacheKey();
    }
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // Replaces the base headers rather than adding to them.
    if (headers != null) {
      return headers;
    } else {
      return super.getHeaders();
    }
  }

  @Override
  protected Map<String, String> getParams() {
    return mParams;
  }

  @Override
  protected void deliverResponse(T response) {
    // T must be ApiResult or a subtype, otherwise this cast fails. On a failed call,
    // parseNetworkResponse has delivered a bare ApiResult here.
    ApiResult api_response = (ApiResult)response;
    if(api_response.getEvent()){
      listener.onResponse(response);    
    }else{
      int err_id;
      DmmApiError error;
      try{
        // Numeric error strings become the code directly, e.g. "404" gives 404. "E210009" gives
        // 510, and any other text, or null, gives 100.
        err_id = Integer.parseInt(api_response.getError());
      }catch(NumberFormatException e){
        if("E210009".equals(api_response.getError())){
          err_id = 510; 
        }else{
          err_id = 100;
        }
      }
      // For the login message, parseNetworkResponse decoded into responseObjectClass even on
      // failure, so the error can carry the URL from the data. This cast requires that class to be
      // LoginResult.
      if(isLoginSmartPhone()){
        error = new DmmApiError(err_id, ((LoginResult)response).getData().getUrl());
      }else{
        error = new DmmApiError(err_id);
      }
      listener.onErrorResponse(error);
      }
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {
      String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      // Decoded first as ApiResult only to read the event flag. The full type is decoded from the
      // same JSON only when it is needed.
      ApiResult api_response = gson.fromJson(json, ApiResult.class);
      if(api_response.getEvent() || isLoginSmartPhone()){
          Cache.Entry entry = null;
          // A null entry keeps Volley from caching the response.
          if (shouldCache()) {
            entry = enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response);
          }
          return Response.success( gson.fromJson(json, responseObjectClass), entry);
      }else{
        // Unchecked cast. The error payload stays an ApiResult and is never cached.
        return Response.success((T) api_response, null);
      }
    } catch (UnsupportedEncodingException e) {
      // Charset or JSON errors reach the error listener as ParseError, and deliverResponse is not
      // called.
      return Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    }
  }

  /**
   * Rebuilds the cache headers of an expired entry so that it expires after the client cache expiry.
   * 
   * @param entry cache entry parsed from the response
   * @param response network response to manipulate
   * @return a cache entry that will expire later from now
   */
  protected Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse response) {
    // Rewrites headers only when the server's entry is already expired. getClientCacheExpiry never
    // returns null, so a positive setting or the one-hour default applies. Example: at now = T
    // with the default, Expires becomes T + 3,600,000 ms.
    if (entry.isExpired() && getClientCacheExpiry() != null && getClientCacheExpiry() > 0) {
      final long now = System.currentTimeMillis();
      final long expires = now + getClientCacheExpiry();

      // replace the server's cache headers
      response.headers.remove("Cache-Control");

      // Cache-Control was removed above, because HttpHeaderParser would otherwise prefer its
      // max-age over Date and Expires.
      response.headers.put("Date", DateUtils.formatDate(new Date(now)));
      response.headers.put("Expires", DateUtils.formatDate(new Date(expires)));
      // The headers are edited in place on response. Re-parsing them yields a lifetime of the
      // client expiry counted from now.
      entry = HttpHeaderParser.parseCacheHeaders(response);
    }

    return entry;
  }
  /**
   * 0 restores the default. A negative value makes enforceClientCaching keep the server's entry.
   */
  public void setCacheExpiry(int expiry){
    mCacheExpiry = expiry;
  }
  protected Integer getClientCacheExpiry() {
    if (mCacheExpiry == 0) {
      return DEFAULT_CACHE_EXPIRY;
    } else {
      return mCacheExpiry;
    }
  }

  /**
   * Public, and it also overwrites the cache key with message as a side effect.
   */
  public Map<String, String> setPostParams(String message, Map<String, String> args, String applicationId,
      String hashKey) {
    Map<String, String> post_params = new HashMap<String, String>();
    setCacheKey(message);
    post_params.put("message", message);
    post_params.put("appid", applicationId);
    // The same JSON string is both sent and hashed, so authkey corresponds exactly to params.
    String params = DmmApiParams.getJson(args);
    post_params.put("params", params);
    post_params.put("authkey", DmmApiParams.getHash(params, hashKey));
    return post_params;
  }
  private Boolean isLoginSmartPhone(){
    // True only for the message Auth.LoginSmartPhone. Those responses are always fully decoded,
    // and their errors carry a URL.
    return mParams.get("message").equals("Auth.LoginSmartPhone");
  }
}

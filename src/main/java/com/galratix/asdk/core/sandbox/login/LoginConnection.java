/*
 * Sends one sandbox login request, under the Auth.LoginSmartPhone message, with the given form
 * parameters. It passes the result class and both listeners to a DmmApiRequest on the queue that
 * ApiConnection shares.
 */
package com.galratix.asdk.core.sandbox.login;

import android.content.Context;

import com.android.volley.Response;
import com.galratix.asdk.core.store.ApiConnection;
import com.galratix.asdk.core.store.DmmListener;

import java.util.Map;

/**
 * sandboxのログイン(Auth.LoginSmartPhone)への接続
 */
public class LoginConnection<T> {

    private static final String MESSAGE = "Auth.LoginSmartPhone";

    private final Context context;
    private final Map<String, String> params;
    private final Class<T> clazz;
    private final DmmListener<T> listener;
    private final Response.ErrorListener errorListener;

    public LoginConnection(Context context, Map<String, String> params, Class<T> clazz,
            DmmListener<T> listener, Response.ErrorListener errorListener) {
        this.context = context;
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Each call adds a new request, so calling this twice sends the login twice. Unlike
     * ApiConnection.connection, no parameters are checked first.
     */
    public void connection() {
        ApiConnection.requestQueue(context).add(new DmmApiRequest<T>(MESSAGE, params, clazz, listener, errorListener));
    }
}

/*
 * Base for calls to the form API. Each instance holds one message name, its parameters, the result
 * class and the listeners. connection() checks the required parameter names and then adds a
 * request to the Volley queue, which the whole process shares. Subclasses choose which names are
 * required, and LoginConnection uses the same queue.
 */
package com.galratix.asdk.core.store;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * フォームAPI(Smartphone_Api_)への接続の基底クラス
 */
public class ApiConnection<T> {

    private static final String END_POINT = "https://www.portal.example/service/-/json/=/method=AndroidApp";
    private static final String AUTH_KEY = "YOUR_AUTH_KEY";
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Created on first use and kept for the life of the process, guarded by the class lock in
     * requestQueue.
     */
    private static RequestQueue queue;

    private final Context context;
    private final String message;
    private final Map<String, String> params;
    private final Class<T> clazz;
    private final DmmListener<T> listener;
    private final Response.ErrorListener errorListener;
    /**
     * Empty by default, so nothing is checked unless a subclass calls setRequiredParamNames.
     */
    private String[] requiredParamNames = new String[0];

    public ApiConnection(Context context, String message, Map<String, String> params, Class<T> clazz,
            DmmListener<T> listener) {
        // When no error listener is given, a failure is only printed.
        this(context, message, params, clazz, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    public ApiConnection(Context context, String message, Map<String, String> params, Class<T> clazz,
            DmmListener<T> listener, Response.ErrorListener errorListener) {
        this.context = context;
        this.message = message;
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * フォームAPIで共有するVolleyのキューを返します。
     */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (queue == null) {
            // The queue is built from the application context so that this static field does not
            // hold on to an activity. The first caller's context is the one used.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    protected void setRequiredParamNames(String[] requiredParamNames) {
        this.requiredParamNames = requiredParamNames;
    }

    /**
     * 必須パラメータを確認してからリクエストをキューに入れます。
     * 足りない場合は送らず、IllegalArgumentExceptionを投げます。
     */
    public void connection() {
        for (String name : requiredParamNames) {
            // A name counts as missing when the map is null or maps that name to null, while an
            // empty value passes. For example, with "id" required, params {"id": ""} is sent.
            if (params == null || params.get(name) == null) {
                throw new IllegalArgumentException("required param is missing: " + name);
            }
        }
        // This line is reached only when every check above has passed, so a missing parameter
        // means nothing is queued.
        requestQueue(context).add(new DmmApiRequest<T>(END_POINT, message, params, APP_ID, AUTH_KEY, clazz, listener,
                errorListener));
    }
}

/*
 * Builds a request for the AppStore.GetHomeInfo API by passing that method name to ApiConnection
 * as the message value, along with the caller's parameter map, result class and listener. Both
 * constructors then register is_adult as the one required parameter. The second constructor also
 * hands an explicit Volley error listener to the base class.
 */
package com.galratix.asdk.core.store;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * AppStore.GetHomeInfoを取得する
 */
public class GetHomeInfoConnection<T> extends ApiConnection<T> {

    public static final String API_VAL_MESSAGE = "Smartphone_Api_AppStore.GetHomeInfo";
    public static final String API_KEY_MESSAGE = "message";

    public static final String API_KEY_IS_ADULT = "is_adult";
    public static final String ISADULT_TRUE = "1";
    public static final String ISADULT_FALSE = "0";

    private final static String[] REQUIRED_PARAM_NAMES = { API_KEY_IS_ADULT };

    public GetHomeInfoConnection(Context context, Map<String, String> params, Class<T> clazz,
            DmmListener<T> listener) {
        super(context, API_VAL_MESSAGE, params, clazz, listener);
        setRequiredParamNames(REQUIRED_PARAM_NAMES);
    }

    public GetHomeInfoConnection(Context context, Map<String, String> params, Class<T> clazz,
            DmmListener<T> listener, Response.ErrorListener errorListener) {
        super(context, API_VAL_MESSAGE, params, clazz, listener, errorListener);
        setRequiredParamNames(REQUIRED_PARAM_NAMES);
    }
}

/*
 * Turns a parameter map into JSON with Gson, and computes the HMAC-SHA256 of a string under a key
 * as lowercase hex.
 */
package com.galratix.asdk.core.store;

import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * フォームAPIのparamsとauthkeyを作る
 */
public final class DmmApiParams {

    private static final String AUTH_METHOD = "HmacSHA256";

    private DmmApiParams() {
    }

    public static String getJson(Map<String, String> params) {
        return new Gson().toJson(params);
    }

    /**
     * paramsのHMAC-SHA256を16進の小文字で返します。
     */
    public static String getHash(String params, String hashKey) {
        try {
            Mac mac = Mac.getInstance(AUTH_METHOD);
            mac.init(new SecretKeySpec(hashKey.getBytes("UTF-8"), AUTH_METHOD));
            StringBuilder hex = new StringBuilder();
            // Each of the 32 MAC bytes becomes two hex digits, giving 64 characters in all.
            // Masking with 0xFF keeps negative bytes from printing as negative numbers: byte -1
            // prints ff and 10 prints 0a.
            for (byte b : mac.doFinal(params.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

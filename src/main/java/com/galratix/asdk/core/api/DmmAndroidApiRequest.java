/*
 * Base for requests to the AndroidApp JSON endpoint. Each request is a POST to one fixed URI with
 * a form body of message, appid, params and authkey, where authkey is a hex HMAC-SHA256 of the
 * params text. Subclasses set the message name in their constructor and supply the params text
 * through getParams. OAuth signing is skipped because signRequest does nothing.
 */
package com.galratix.asdk.core.api;

import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.core.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

abstract class DmmAndroidApiRequest<T extends DmmAndroidApiResponse<?>> extends DmmRequest<T>
{
    protected static final String END_POINT = "https://www.portal.example/service/-/json/=/method=AndroidApp";
    protected static final String AUTH_METHOD = "HmacSHA256";
    protected static final String AUTH_KEY = "YOUR_AUTH_KEY";
    protected static final String APP_ID = "YOUR_APP_ID";

    private String message;

    public DmmAndroidApiRequest(final DmmApi parentApi)
    {
        super(parentApi);

        setMethod("POST");
    }

    @Override
    protected Uri.Builder getBaseUri()
    {
        return Uri.parse(END_POINT).buildUpon();
    }

    /**
     * The fixed endpoint already carries the method, so no path or query is added.
     */
    @Override
    protected void buildEndpoint(final Uri.Builder uri)
    {
    }

    @Override
    protected void preparePostOrPutRequest(final HttpEntityEnclosingRequestBase request) throws UnsupportedEncodingException
    {
        final List<NameValuePair> post = new ArrayList<NameValuePair>();

        post.add(new BasicNameValuePair("message", getMessage()));

        post.add(new BasicNameValuePair("appid", APP_ID));

        // The default getParams returns an empty string, so a subclass that does not override it
        // still gets an authkey, computed over zero bytes.
        final String params = getParams();
        post.add(new BasicNameValuePair("params", params));

        try
        {
            // Both getBytes calls use the platform default charset, UTF-8 on Android, so the HMAC
            // covers the same bytes of params that the form sends as UTF-8.
            final SecretKeySpec keySpec = new SecretKeySpec(AUTH_KEY.getBytes(), AUTH_METHOD);
            final Mac hmacSHA256 = Mac.getInstance(AUTH_METHOD);
            hmacSHA256.init(keySpec);

            // HMAC-SHA256 yields 32 bytes, so the authkey is always 64 lowercase hex characters.
            final String authKey = bytesToHex(hmacSHA256.doFinal(params.getBytes()));

            post.add(new BasicNameValuePair("authkey", authKey));
        }
        catch (final NoSuchAlgorithmException ex)
        {
            // Algorithm and key errors are both rethrown unchecked, so callers face no checked
            // crypto exceptions.
            throw new RuntimeException(ex);
        }
        catch (final InvalidKeyException ex)
        {
            throw new RuntimeException(ex);
        }

        // Each field is logged through Log.d, which prints only outside production releases.
        for (NameValuePair prm : post)
        {
            Log.d("com.galratix.asdk.core.api", prm.getName() + " -> " + prm.getValue());
        }

        request.setEntity(new UrlEncodedFormEntity(post, "UTF-8"));
    }

    @Override
    protected void signRequest(final HttpRequestBase request)
    {
        // NOTE: no need to sign
    }

    protected String getParams()
    {
        return "";
    }

    protected String getMessage()
    {
        return message;
    }

    protected void setMessage(final String message)
    {
        this.message = message;
    }

    // helpers
    protected final static char[] hexArray = "0123456789abcdef".toCharArray();

    /**
     * Writes each byte as two hex digits, high nibble first. For byte 0xAB, v is 171, v >>> 4 is
     * 10, giving 'a', and v & 0x0F is 11, giving 'b'. The & 0xFF keeps negative bytes from
     * producing negative indexes.
     */
    private static String bytesToHex(final byte[] bytes)
    {
        final char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ )
        {
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }
}

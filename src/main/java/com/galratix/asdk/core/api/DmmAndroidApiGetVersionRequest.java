/*
 * Request for the version check on the AndroidApp endpoint. The constructor fixes the message
 * name, and getParams turns the app id into the JSON text that DmmAndroidApiRequest posts and
 * signs. The reply is parsed into a DmmAndroidApiGetVersionResponse.
 */
package com.galratix.asdk.core.api;

import android.content.Context;

import com.galratix.asdk.api.DmmApi;

import java.io.IOException;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;

import org.apache.http.HttpResponse;

public class DmmAndroidApiGetVersionRequest extends DmmAndroidApiRequest<DmmAndroidApiGetVersionResponse>
{
    private static final String MESSAGE_NAME = "Smartphone_Api_Version.GetVersion";

    private String appId;

    public DmmAndroidApiGetVersionRequest(final DmmApi parentApi)
    {
        super(parentApi);

        setMessage(MESSAGE_NAME);
    }

    @Override
    protected DmmAndroidApiGetVersionResponse getDmmResponse(final HttpResponse res, final Context ctx) throws IOException
    {
        return new DmmAndroidApiGetVersionResponse(this, res);
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(final String appId)
    {
        this.appId = appId;
    }

    /**
     * With appId "x" this yields {"app_id":"x"}, the exact string over which the parent computes
     * the authkey HMAC.
     */
    @Override
    protected String getParams()
    {
        final JsonObject o = new JsonObject();
        o.setAppId(getAppId());

        return JSON.encode(o);
    }

    private class JsonObject
    {
        private String appId;

        // ↓↓↓ json parser to build bean ↓↓↓
        public JsonObject()
        {
        }

        /**
         * JSONHint binds this property to the app_id key in the encoded JSON.
         */
        @JSONHint(name = "app_id")
        public String getAppId()
        {
            return appId;
        }

        @JSONHint(name = "app_id")
        public void setAppId(final String appId)
        {
            this.appId = appId;
        }
        // ↑↑↑ json parser to build bean ↑↑↑
    }
}

/*
 * Holds the result of the version check. DmmAndroidApiResponse unwraps the outer envelope and,
 * only when its event flag is true, hands the inner data text to loadResponseData, which decodes
 * it into the version number, message, redirect URL and current version string. When the event
 * fails these fields keep their defaults of 0 and null, and only the inherited error code is set.
 */
package com.galratix.asdk.core.api;

import java.io.IOException;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;

import org.apache.http.HttpResponse;

public class DmmAndroidApiGetVersionResponse extends DmmAndroidApiResponse<DmmAndroidApiGetVersionRequest>
{
    public DmmAndroidApiGetVersionResponse(final DmmAndroidApiGetVersionRequest sourceRequest,
                                           final HttpResponse res)
                                           throws IOException
    {
        super(sourceRequest, res);
    }

    // error names
    public static final int ERROR_EXCEPTION = 101;
    /**
     * Error code constants to compare with the inherited getErrorCode value; 101 and 210 are the
     * only codes named here.
     */
    public static final int ERROR_UNDER_MAINTENANCE = 210;

    /**
     * version is numeric while current_version is kept as text, matching the JSON keys version and
     * current_version.
     */
    private int version;
    private String message;
    private String redirect_url;
    private String current_version;

    /**
     * The string is the inner data payload, not the full response body; keys missing from it leave
     * the matching field at 0 or null.
     */
    @Override
    protected void loadResponseData(final String jsonString)
    {
        final JsonObject o = JSON.decode(jsonString, JsonObject.class);

        setVersion(o.getVersion());
        setMessage(o.getMessage());
        setRedirectUrl(o.getRedirectUrl());
        setCurrentVersion(o.getCurrentVersion());
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(final int version)
    {
        this.version = version;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(final String message)
    {
        this.message = message;
    }

    public String getRedirectUrl()
    {
        return redirect_url;
    }

    public void setRedirectUrl(final String redirect_url)
    {
        this.redirect_url = redirect_url;
    }

    public String getCurrentVersion()
    {
        return current_version;
    }

    public void setCurrentVersion(final String current_version)
    {
        this.current_version = current_version;
    }

    /**
     * Decoding target whose JSONHint annotations bind each JSON key to a property, so the names
     * must match the server's keys exactly.
     */
    private class JsonObject
    {
        private int version;
        private String message;
        private String redirect_url;
        private String current_version;

        // ↓↓↓ json parser to build bean ↓↓↓
        public JsonObject()
        {
        }

        @JSONHint(name = "version")
        public int getVersion()
        {
            return version;
        }

        @JSONHint(name = "version")
        public void setVersion(final int version)
        {
            this.version = version;
        }

        @JSONHint(name = "message")
        public String getMessage()
        {
            return message;
        }

        @JSONHint(name = "message")
        public void setMessage(final String message)
        {
            this.message = message;
        }

        @JSONHint(name = "redirect_url")
        public String getRedirectUrl()
        {
            return redirect_url;
        }

        @JSONHint(name = "redirect_url")
        public void setRedirectUrl(final String redirect_url)
        {
            this.redirect_url = redirect_url;
        }

        @JSONHint(name = "current_version")
        public String getCurrentVersion()
        {
            return current_version;
        }

        @JSONHint(name = "current_version")
        public void setCurrentVersion(final String current_version)
        {
            this.current_version = current_version;
        }
        // ↑↑↑ json parser to build bean ↑↑↑
    }
}

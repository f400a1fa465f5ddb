/*
 * Parses the outer envelope that AndroidApp responses share: an event flag, a data payload and an
 * error code. loadJson records the flag and then either passes the data to the subclass's
 * loadResponseData or stores the error code, never both.
 */
package com.galratix.asdk.core.api;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.core.Log;

import java.io.IOException;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;

import org.apache.http.HttpResponse;

abstract class DmmAndroidApiResponse<T extends DmmAndroidApiRequest<?>> extends DmmResponse<T>
{
    public DmmAndroidApiResponse(final T sourceRequest,
                                 final HttpResponse res)
                                 throws IOException
    {
        super(sourceRequest, res, null);
    }

    // source data
    private boolean apiSuccess;
    private int errorCode;

    @Override
    protected void loadJson(final String jsonString)
    {
        final JsonObject o = JSON.decode(jsonString, JsonObject.class);

        // isApiSuccess reflects only the event flag in the body, separate from any check the base
        // DmmResponse makes.
        setApiSuccess(o.event);

        if (o.event)
        {
            Log.d("com.galratix.asdk.core.api", o.getData());
            loadResponseData(o.getData());
        }
        else
        {
            // On a failed event loadResponseData is not called, so subclass fields stay at their
            // defaults; on success errorCode stays 0.
            setErrorCode(o.getError());
        }
    }

    public boolean isApiSuccess()
    {
        return apiSuccess;
    }

    protected void setApiSuccess(final boolean apiSuccess)
    {
        this.apiSuccess = apiSuccess;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    protected void setErrorCode(final int errorCode)
    {
        this.errorCode = errorCode;
    }

    protected abstract void loadResponseData(String jsonString);

    private class JsonObject
    {
        private boolean event;
        private String data;
        private int error;

        // ↓↓↓ json parser to build bean ↓↓↓
        public JsonObject()
        {
        }

        @JSONHint(name = "event")
        public boolean isEvent()
        {
            return event;
        }

        @JSONHint(name = "event")
        public void setEvent(final boolean event)
        {
            this.event = event;
        }

        /**
         * serialized = true keeps the data member as raw JSON text, which is why subclasses decode
         * it a second time.
         */
        @JSONHint(name = "data", serialized = true)
        public String getData()
        {
            return data;
        }

        @JSONHint(name = "data", serialized = true)
        public void setData(final String data)
        {
            this.data = data;
        }

        @JSONHint(name = "error")
        public int getError()
        {
            return error;
        }

        @JSONHint(name = "error")
        public void setError(final int error)
        {
            this.error = error;
        }
        // ↑↑↑ json parser to build bean ↑↑↑
    }
}

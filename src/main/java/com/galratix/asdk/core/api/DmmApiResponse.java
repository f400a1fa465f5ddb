/*
 * Parses the common app API reply, copying its code, result map, error number and error message
 * into fields. isSuccess adds a rule on top of the base class: the code must be exactly "ok".
 * Subclasses such as the Config.Get response call this loadJson first and then read getResult.
 */
package com.galratix.asdk.core.api;

import com.galratix.asdk.api.DmmResponse;

import java.io.IOException;
import java.util.Map;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;

import org.apache.http.HttpResponse;

public abstract class DmmApiResponse<T extends DmmApiRequest<?>> extends DmmResponse<T>
{
    // source data
    private String code;
    private String errorMessage;
    private Map<String, Object> result;
    private int errorNumber;

    public DmmApiResponse(final T sourceRequest,
                                 final HttpResponse res)
                                 throws IOException
    {
        super(sourceRequest, res, null);
    }

    @Override
    protected void loadJson(final String jsonString)
    {
        final JsonResponse o = JSON.decode(jsonString, JsonResponse.class);

        this.code = o.getCode();
        this.result = o.getResult();
        // A missing error_no leaves the int at 0, so 0 cannot be told apart from an absent error
        // number.
        this.errorNumber = o.getErrorNo();
        this.errorMessage = o.getErrorMessage();
    }

    @Override
    public String getErrorMessage()
    {
        return this.errorMessage;
    }

    public Map<String, Object> getResult()
    {
        return this.result;
    }

    @Override
    public boolean isSuccess()
    {
        // A missing code gives false rather than an exception, and a code such as "ng" gives false
        // even when the base check passes.
        return super.isSuccess() && this.code != null && this.code.equals("ok");
    }

    public int getErrorNumber()
    {
        return this.errorNumber;
    }

    static class JsonResponse
    {
        // source data
        private String code;
        /**
         * result is decoded into a generic map, so nested objects arrive as maps that subclasses
         * cast to the shapes they expect.
         */
        private Map<String, Object> result;
        private int errorNo;
        private String errorMessage;

        // ↓↓↓ json parser to build bean ↓↓↓
        public JsonResponse()
        {
        }

        @JSONHint(name = "code")
        public String getCode()
        {
            return this.code;
        }

        @JSONHint(name = "code")
        public void setCode(final String code)
        {
            this.code = code;
        }

        @JSONHint(name = "result")
        public Map<String, Object> getResult()
        {
            return this.result;
        }

        @JSONHint(name = "result")
        public void setResult(final Map<String, Object> result)
        {
            this.result = result;
        }

        /**
         * The JSON key error_no maps to errorNo here and to errorNumber in the outer class.
         */
        @JSONHint(name = "error_no")
        public int getErrorNo()
        {
            return this.errorNo;
        }

        @JSONHint(name = "error_no")
        public void setErrorNo(final int errorNo)
        {
            this.errorNo = errorNo;
        }

        @JSONHint(name = "error_message")
        public String getErrorMessage()
        {
            return this.errorMessage;
        }

        @JSONHint(name = "error_message")
        public void setErrorMessage(final String errorMessage)
        {
            this.errorMessage = errorMessage;
        }
        // ↑↑↑ json parser to build bean ↑↑↑
    }
}

/*
 * Base for command requests to the app API. Each is a POST whose JSON body holds the command name
 * set by the subclass and the parameter map that callers fill through getApiParameters. The base
 * URI depends on the development mode in the DmmSdk settings, and buildEndpoint adds nothing to
 * it.
 */
package com.galratix.asdk.core.api;

import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.DmmSdk;

import java.util.HashMap;
import java.util.Map;

public abstract class DmmApiRequest<T extends DmmApiResponse<?>> extends DmmRequest<T>
{
    private String command = "";
    private Map<String, String> apiParameters = new HashMap<String, String>();

    public DmmApiRequest(final DmmApi parentApi)
    {
        super(parentApi);

        setMethod("POST");
    }

    @Override
    protected Uri.Builder getBaseUri()
    {
        final Uri.Builder ret;

        // The sandbox and guest_sandbox modes select the sandbox environment; every other mode,
        // null included, uses the develop environment.
        if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) ||
            "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()))
        {
            ret = Uri.parse("https://www.games.example/service/freegame/-/app/=/env=sandbox/").buildUpon();
        }
        else
        {
            ret = Uri.parse("https://www.games.example/service/freegame/-/app/=/env=develop/").buildUpon();
        }

        return ret;
    }

    @Override
    protected void buildEndpoint(final Uri.Builder uri)
    {
    }

    @Override
    protected String getJson()
    {
        final JsonObject o = new JsonObject();
        o.setCommand(this.command);

        // The live apiParameters map goes into the body, so entries added through getApiParameters
        // before the body is built are sent.
        o.setParams(this.apiParameters);

        return getJsonEncoder().format(o);
    }

    /**
     * コマンドを返します。
     */
    protected String getCommand()
    {
        return this.command;
    }

    /**
     * コマンドを設定します。
     */
    protected void setCommand(final String command)
    {
        this.command = command;
    }

    /**
     * Returns the mutable map itself; callers add parameters by putting entries into it.
     */
    public Map<String, String> getApiParameters()
    {
        return apiParameters;
    }

    /**
     * Bean whose command and params properties become the body's keys when the encoder supplied by
     * DmmRequest formats it.
     */
    static class JsonObject
    {
        private String command;

        private Map<String, String> params = new HashMap<String, String>();

        // ↓↓↓ json parser to build bean ↓↓↓
        public JsonObject()
        {
        }

        public String getCommand()
        {
            return this.command;
        }

        public void setCommand(final String command)
        {
            this.command = command;
        }

        public Map<String, String> getParams()
        {
            return this.params;
        }

        public void setParams(final Map<String, String> params)
        {
            this.params = params;
        }
        // ↑↑↑ json parser to build bean ↑↑↑
    }
}

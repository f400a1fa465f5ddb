/*
 * Config.Get command request whose response supplies the endpoint, title and maintenance
 * configuration that DmmSdkCore.initializeEndpoints stores.
 */
package com.galratix.asdk.core.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;

import java.io.IOException;

import org.apache.http.HttpResponse;

public final class DmmApiConfigGetRequest extends DmmApiRequest<DmmApiConfigGetResponse>
{
    public DmmApiConfigGetRequest(final DmmApi parentApi)
    {
        super(parentApi);

        setCommand("Config.Get");
    }

    @Override
    protected DmmApiConfigGetResponse getDmmResponse(final HttpResponse res, final Context ctx) throws IOException
    {
        return new DmmApiConfigGetResponse(this, res);
    }

    @Override
    protected Uri.Builder getBaseUri()
    {
        final Uri.Builder ret;

        // Only the two sandbox development modes switch to a separate sandbox base; any other
        // mode, including null, uses the same base that DmmApiRequest uses outside sandbox.
        if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) ||
            "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()))
        {
            ret = Uri.parse("https://sandbox-netgame.example/sp/api/android/").buildUpon();
        }
        else
        {
            ret = Uri.parse("https://www.games.example/service/freegame/-/app/=/env=develop/").buildUpon();
        }

        return ret;
    }
}

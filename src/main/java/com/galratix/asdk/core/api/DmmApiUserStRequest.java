/*
 * Builds the "User.St" request, which carries exploitId and appId and chooses its base URI from
 * the SDK development mode. The setters only store the two fields. getJson copies both into the
 * shared API parameters at serialization time, so the values set before that call are the ones
 * sent. getDmmResponse turns the HTTP reply into a DmmApiUserStResponse linked back to this
 * request.
 */
package com.galratix.asdk.core.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * ユーザーst取得APIのリクエストO.
 */
public class DmmApiUserStRequest extends DmmApiRequest<DmmApiUserStResponse> {
    /** 外部ID. */
    private String exploitId;
    /** アプリID. */
    private String appId;

    /**
     * コンストラクタ.
     * @param parentApi DMM API
     */
    public DmmApiUserStRequest(final DmmApi parentApi) {
        super(parentApi);
        this.setCommand("User.St");
    }

    @Override
    protected String getJson() {
        // Both keys are written on every serialization, even when a field was never set and is
        // still null.
        this.getApiParameters().put("exploit_id", exploitId);
        this.getApiParameters().put("app_id", appId);

        return super.getJson();
    }

    @Override
    protected Uri.Builder getBaseUri() {
        Uri.Builder ret;
        // The "sandbox" and "guest_sandbox" modes use the first base URI; every other mode, null
        // included, uses the second.
        if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
            || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            ret =  Uri.parse("https://sba-netgame.galratix.com/sp/api/android/").buildUpon();
        } else {
            ret =  Uri.parse("https://www.galratix.co.jp/service/freegame/-/app/=/env=develop/").buildUpon();
        }
        return ret;
    }

    @Override
    protected DmmApiUserStResponse getDmmResponse(final HttpResponse httpResponse, final Context context)
            throws IOException {
        return new DmmApiUserStResponse(this, httpResponse);
    }

    /**
     * アプリIDを取得.
     * @return アプリID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * アプリIDをセット.
     * @param appId アプリID
     */
    public void setAppId(final String appId) {
        this.appId = appId;
    }

    /**
     * 外部IDを取得.
     * @return 外部ID
     */
    public String getExploitId() {
        return exploitId;
    }

    /**
     * 外部IDをセット.
     * @param exploitId 外部ID
     */
    public void setExploitId(final String exploitId) {
        this.exploitId = exploitId;
    }
}

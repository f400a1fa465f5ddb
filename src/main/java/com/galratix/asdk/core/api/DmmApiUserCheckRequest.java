/*
 * Builds the "User.Check" request, which sends exploitId and chooses its base URI from the SDK
 * development mode. The constructors set the command, and the second one also stores exploitId;
 * setExploitId can change it later. getJson copies the current exploitId into the shared API
 * parameters just before the parent serializes them. getDmmResponse wraps the HTTP reply in a
 * DmmApiUserCheckResponse bound to this request.
 */
package com.galratix.asdk.core.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * ユーザーチェックAPIのリクエストO.
 */
public final class DmmApiUserCheckRequest extends DmmApiRequest<DmmApiUserCheckResponse> {
    /** 外部ID. */
    private String exploitId;

    /**
     * コンストラクタ.
     * @param parentApi DMM API
     */
    public DmmApiUserCheckRequest(final DmmApi parentApi) {
        super(parentApi);
        this.setCommand("User.Check");
    }

    /**
     * コンストラクタ(外部IDをセット).
     * @param parentApi DMM API
     * @param exploitId 外部ID
     */
    public DmmApiUserCheckRequest(final DmmApi parentApi, final String exploitId) {
        super(parentApi);
        this.setCommand("User.Check");
        this.exploitId = exploitId;
    }

    @Override
    protected DmmApiUserCheckResponse getDmmResponse(final HttpResponse httpResponse, final Context context)
            throws IOException {
        return new DmmApiUserCheckResponse(this, httpResponse);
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

    @Override
    protected String getJson() {
        // The field is copied at serialization time rather than in the constructor, so a value set
        // with setExploitId before this call is the one sent, null included.
        this.getApiParameters().put("exploit_id", exploitId);

        return super.getJson();
    }

    @Override
    protected Uri.Builder getBaseUri() {
        Uri.Builder ret;
        // Both "sandbox" and "guest_sandbox" use the first base URI; any other mode, including a
        // null mode, takes the else branch because the literal is the receiver of equals.
        if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
            || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            ret =  Uri.parse("https://sba-netgame.galratix.com/sp/api/android/").buildUpon();
        } else {
            ret =  Uri.parse("https://www.galratix.co.jp/service/freegame/-/app/=/env=develop/").buildUpon();
        }
        return ret;
    }
}

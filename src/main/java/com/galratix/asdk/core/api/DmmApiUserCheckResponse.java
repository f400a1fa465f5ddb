/*
 * Parses a User.Check reply. After the parent has loaded the JSON, a successful result supplies
 * the user ID, the OAuth token, the token secret and st. A non-empty st also stamps the current
 * time as the st update time in the core settings. On failure the four fields stay null. The
 * public constants hold the numeric error codes for the exploit-ID, unregistered, blacklisted and
 * withdrawn cases.
 */
package com.galratix.asdk.core.api;

import com.galratix.asdk.core.DmmSdkCore;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;

/**
 * ユーザーチェックAPIのレスポンスO.
 */
public final class DmmApiUserCheckResponse extends DmmApiResponse<DmmApiUserCheckRequest> {
    /** エラーコード:外部IDエラー. */
    public static final int ERROR_EXPLOIT_ID = 300;

    /** エラーコード:無登録会員. */
    public static final int ERROR_NO_USER_UNREGISTERED = 2000;

    /** エラーコード:ブラックリスト. */
    public static final int ERROR_NO_USER_BLACK = 2001;

    /** エラーコード:退会済み. */
    public static final int ERROR_NO_USER_WITHDRAWED = 2002;

    /** ユーザーID. */
    private String userId;

    /** トークン. */
    private String token;

    /** トークンシークレット. */
    private String tokenSecret;

    /** st. */
    private String st;

    /**
     * コンストラクタ.
     * @param sourceRequest APIクラス
     * @param httpResponse HttpResponceクラス
     * @throws IOException 例外が発生した場合
     */
    public DmmApiUserCheckResponse(final DmmApiUserCheckRequest sourceRequest,
            final HttpResponse httpResponse) throws IOException {
        super(sourceRequest, httpResponse);
    }

    @Override
    protected void loadJson(final String json) {
        // Parent parsing runs first, and the success check and result lookups below depend on what
        // it loaded.
        super.loadJson(json);

        if (isSuccess()) {
            // Each value is cast to String, so a non-string JSON value under one of these keys
            // throws ClassCastException.
            this.userId = (String) this.getResult().get("user_id");
            this.token = (String) this.getResult().get("oauth_token");
            this.tokenSecret = (String) this.getResult().get("oauth_token_secret");
            this.st = (String) this.getResult().get("st");

            // Only a non-empty st refreshes the stored update time; an empty st leaves the
            // previous timestamp in place.
            if (!st.isEmpty()) {
                DmmSdkCore.getSettings().setStUpdateTime(new Date());
            }
         }
    }

    /**
     * トークンシークレットを取得.
     * @return トークンシークレット
     */
    public String getTokenSecret() {
        return tokenSecret;
    }

    /**
     * トークンを取得.
     * @return トークン
     */
    public String getToken() {
        return token;
    }

    /**
     * ユーザーIDを取得.
     * @return ユーザーID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * stを取得.
     * @return st
     */
    public String getSt() {
        return st;
    }
}

/*
 * Reads st from a successful User.St reply after the parent has parsed the JSON; if the reply is
 * not a success, getSt returns null.
 */
package com.galratix.asdk.core.api;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * ユーザーst取得APIのレスポンスO.
 */
public class DmmApiUserStResponse extends DmmApiResponse<DmmApiUserStRequest> {
    /** st. */
    private String st;

    /**
     * コンストラクタ.
     * @param sourceRequest APIクラス
     * @param httpResponse HttpResponceクラス
     * @throws IOException 例外が発生した場合
     */
    public DmmApiUserStResponse(final DmmApiUserStRequest sourceRequest, final HttpResponse httpResponse)
            throws IOException {
        super(sourceRequest, httpResponse);
    }

    @Override
    protected void loadJson(final String json) {
        super.loadJson(json);

        if (isSuccess()) {
            // A non-string value under "st" makes this cast throw ClassCastException.
            this.st = (String) this.getResult().get("st");
        }
    }

    /**
     * stを取得.
     * @return st
     */
    public String getSt() {
        return st;
    }
}

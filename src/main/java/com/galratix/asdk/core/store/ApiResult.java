/*
 * Gson base for form API replies. When the JSON lacks them, event defaults to false and error to
 * null.
 */
package com.galratix.asdk.core.store;

import com.google.gson.annotations.SerializedName;

/**
 * フォームAPIの共通結果(event / error)
 */
public class ApiResult {

    @SerializedName("event")
    private boolean event;

    @SerializedName("error")
    private String error;

    public boolean getEvent() {
        return this.event;
    }

    public String getError() {
        return this.error;
    }
}

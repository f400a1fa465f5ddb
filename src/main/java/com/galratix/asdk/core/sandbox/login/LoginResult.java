/*
 * Gson target for the login response. It keeps the inherited event and error fields and adds a
 * data object whose unique_id, secure_id, grade and url keys map through SerializedName.
 */
package com.galratix.asdk.core.sandbox.login;

import com.galratix.asdk.core.store.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * Auth.LoginSmartPhoneの結果
 */
public class LoginResult extends ApiResult {

    /**
     * Gson leaves this null when the JSON has no data key, so check it before reading its fields.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return this.data;
    }

    public static class Data {

        @SerializedName("unique_id")
        private String uniqueId;

        @SerializedName("secure_id")
        private String secureId;

        @SerializedName("grade")
        private String grade;

        @SerializedName("url")
        private String url;

        public String getUniqueId() {
            return this.uniqueId;
        }

        public String getSecureId() {
            return this.secureId;
        }

        public String getGrade() {
            return this.grade;
        }

        public String getUrl() {
            return this.url;
        }
    }
}

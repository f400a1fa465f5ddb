/*
 * An error with a string code and a URL that is never null. The int constructors store the code as
 * its decimal string, so 404 becomes "404". Leaving out the URL, or passing null, stores "".
 */
package com.galratix.asdk.core.store;

/**
 * フォームAPIのエラー(エラーコードと、あれば遷移先URL)
 */
public class DmmApiError {

    private final String errorCode;
    private final String errorUrl;

    public DmmApiError(int errorCode) {
        this(errorCode, "");
    }

    public DmmApiError(int errorCode, String errorUrl) {
        this(String.valueOf(errorCode), errorUrl);
    }

    public DmmApiError(String errorCode) {
        this(errorCode, "");
    }

    public DmmApiError(String errorCode, String errorUrl) {
        this.errorCode = errorCode;
        this.errorUrl = errorUrl == null ? "" : errorUrl;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorUrl() {
        return this.errorUrl;
    }

    /**
     * The Japanese message includes the code, so for "404" it ends with (エラーコード: 404).
     */
    public String getErrorMessage() {
        return "エラーが発生しました。(エラーコード: " + this.errorCode + ")";
    }
}

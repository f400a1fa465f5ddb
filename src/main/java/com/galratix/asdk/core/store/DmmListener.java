/*
 * A callback pair for a form API call: one method receives the parsed T and the other a
 * DmmApiError.
 */
package com.galratix.asdk.core.store;

/**
 * フォームAPIの結果を受け取るリスナ
 */
public interface DmmListener<T> {

    void onResponse(T response);

    void onErrorResponse(DmmApiError error);
}

/*
 * A static helper whose isEmpty returns true for null or "" and false for any other string,
 * including one made only of spaces.
 */
package com.galratix.asdk.core.sandbox.util;

/**
 * sandbox用の共通ユーティリティ
 */
public final class DmmCommonUtil {

    private DmmCommonUtil() {
    }

    /**
     * nullまたは空文字ならtrueを返します。
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

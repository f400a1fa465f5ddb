/*
 * Serializable value object holding a maintenance flag and message read from a decoded JSON map.
 */
package com.galratix.asdk.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * メンテナンス設定の値オブジェクト
 */
public final class MaintenanceConfig implements Serializable
{
    private static final long serialVersionUID = 2494071796840751598L;

    private int flag;

    private String message;

    public MaintenanceConfig(final Map<String, Object> map)
    {
        // The flag must have been decoded as a BigDecimal: a missing key throws
        // NullPointerException, another number type throws ClassCastException, and intValue drops
        // any fraction, so 1.0 becomes 1.
        final BigDecimal bflag = (BigDecimal)map.get("flag");
        this.flag = bflag.intValue();
        this.message = (String)map.get("message");
    }

    /**
     * フラグを返します。
     * 
     * @return フラグ
     */
    public int getFlag()
    {
        return this.flag;
    }

    /**
     * メッセージを返します。
     * 
     * @return メッセージ
     */
    public String getMessage()
    {
        return this.message;
    }
}

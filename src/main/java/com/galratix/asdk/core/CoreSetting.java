/*
 * A mutable holder for runtime settings: the adult and mente flags, the signed-in user's ID, an st
 * value with its update time, and uniqueId and secureId. It performs no checks. The booleans start
 * false and every other field starts null.
 */
package com.galratix.asdk.core;

import java.util.Date;

/**
 * SDK内部の実行時設定(サイト、メンテナンス、ログイン中のユーザー)
 */
public final class CoreSetting
{
    private boolean adult;
    private boolean mente;
    private String userId;
    private String st;
    /**
     * setSt does not touch this field, so st and its time stay in step only when both setters are
     * called.
     */
    private Date stUpdateTime;
    private String uniqueId;
    private String secureId;

    public boolean isAdult()
    {
        return adult;
    }

    public void setAdult(final boolean adult)
    {
        this.adult = adult;
    }

    public boolean isMente()
    {
        return mente;
    }

    public void setMente(final boolean mente)
    {
        this.mente = mente;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(final String userId)
    {
        this.userId = userId;
    }

    public String getSt()
    {
        return st;
    }

    public void setSt(final String st)
    {
        this.st = st;
    }

    public Date getStUpdateTime()
    {
        return stUpdateTime;
    }

    public void setStUpdateTime(final Date stUpdateTime)
    {
        this.stUpdateTime = stUpdateTime;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    public void setUniqueId(final String uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    public String getSecureId()
    {
        return secureId;
    }

    public void setSecureId(final String secureId)
    {
        this.secureId = secureId;
    }
}

/*
 * Holds the URLs of six WebView pages (profile, support, inquiry, setting, invite and point). Each
 * is read by key from a string map once, at construction, and is fixed after that.
 */
package com.galratix.asdk.core;

import java.io.Serializable;
import java.util.Map;

/**
 * WebViewで開くページのURL(Config.Getのwebview)
 */
public final class WebViewEndpointConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String profile;
    private final String support;
    private final String inquiry;
    private final String setting;
    private final String invite;
    private final String point;

    /**
     * A missing key yields a null field with no error, whereas WebViewTitleConfig fails on a
     * missing entry. A null map throws NullPointerException.
     */
    public WebViewEndpointConfig(final Map<String, String> map)
    {
        this.profile = map.get("profile");
        this.support = map.get("support");
        this.inquiry = map.get("inquiry");
        this.setting = map.get("setting");
        this.invite = map.get("invite");
        this.point = map.get("point");
    }

    public String getProfile()
    {
        return this.profile;
    }

    public String getSupport()
    {
        return this.support;
    }

    public String getInquiry()
    {
        return this.inquiry;
    }

    public String getSetting()
    {
        return this.setting;
    }

    public String getInvite()
    {
        return this.invite;
    }

    public String getPoint()
    {
        return this.point;
    }
}

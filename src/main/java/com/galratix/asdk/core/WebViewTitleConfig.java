/*
 * Holds the display titles of ten pages. They come from a nested map in which each page key maps
 * to its own map with a name entry.
 */
package com.galratix.asdk.core;

import java.io.Serializable;
import java.util.Map;

/**
 * 各ページのタイトル(Config.Getのtitle、キーごとのname)
 */
public final class WebViewTitleConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String profile;
    private final String support;
    private final String inquiry;
    private final String setting;
    private final String invite;
    private final String point;
    private final String community;
    private final String rule;
    private final String mygame;
    private final String notification;

    /**
     * Every page key must be present. For a missing key map.get returns null and the chained get
     * throws NullPointerException, so the whole construction fails. A present entry that has no
     * name gives a null title instead.
     */
    public WebViewTitleConfig(final Map<String, Map<String, Object>> map)
    {
        // The cast throws ClassCastException if name holds something other than a string. For
        // {"profile": {"name": "Profile"}}, profile becomes "Profile".
        this.profile = (String) map.get("profile").get("name");
        this.support = (String) map.get("support").get("name");
        this.inquiry = (String) map.get("inquiry").get("name");
        this.setting = (String) map.get("setting").get("name");
        this.invite = (String) map.get("invite").get("name");
        this.point = (String) map.get("point").get("name");
        this.community = (String) map.get("community").get("name");
        this.rule = (String) map.get("rule").get("name");
        this.mygame = (String) map.get("mygame").get("name");
        this.notification = (String) map.get("notification").get("name");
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

    public String getCommunity()
    {
        return this.community;
    }

    public String getRule()
    {
        return this.rule;
    }

    public String getMygame()
    {
        return this.mygame;
    }

    public String getNotification()
    {
        return this.notification;
    }
}

/*
 * Reads the community and rule page URLs from the given map once, at construction. A missing key
 * leaves that field null, and a null map throws NullPointerException.
 */
package com.galratix.asdk.core;

import java.io.Serializable;
import java.util.Map;

/**
 * ポータルのページのURL(Config.Getのportalapp)
 */
public final class PortalAppEndpointConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String community;
    private final String rule;

    public PortalAppEndpointConfig(final Map<String, String> map)
    {
        this.community = map.get("community");
        this.rule = map.get("rule");
    }

    public String getCommunity()
    {
        return this.community;
    }

    public String getRule()
    {
        return this.rule;
    }
}

/*
 * Holds the social API's scheme, host and endpoint, each read from the given map by key once, at
 * construction. A missing key leaves that value null, and a null map throws NullPointerException.
 */
package com.galratix.asdk.core;

import java.io.Serializable;
import java.util.Map;

/**
 * ソーシャルAPIの接続先(Config.Getのsocial_api)
 */
public final class SocialApiEndpointConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String scheme;
    private final String host;
    private final String endpoint;

    public SocialApiEndpointConfig(final Map<String, String> map)
    {
        this.scheme = map.get("scheme");
        this.host = map.get("host");
        this.endpoint = map.get("endpoint");
    }

    public String getScheme()
    {
        return this.scheme;
    }

    public String getHost()
    {
        return this.host;
    }

    public String getEndpoint()
    {
        return this.endpoint;
    }
}

/*
 * Turns a successful Config.Get response into typed configuration. After the base class has parsed
 * the code and result, each config object is built from its own key of the result map, and the
 * site value sets the adult flag. When the response is not a success these fields stay null or
 * false, and DmmSdkCore reads them only after checking isSuccess.
 */
package com.galratix.asdk.core.api;

import com.galratix.asdk.core.MaintenanceConfig;
import com.galratix.asdk.core.PortalAppEndpointConfig;
import com.galratix.asdk.core.SocialApiEndpointConfig;
import com.galratix.asdk.core.WebViewEndpointConfig;
import com.galratix.asdk.core.WebViewTitleConfig;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public final class DmmApiConfigGetResponse extends DmmApiResponse<DmmApiConfigGetRequest>
{
    private boolean adult;

    // メンテナンス設定
    private MaintenanceConfig maintenanceConfig;

    private WebViewEndpointConfig webViewEndpoints;
    private WebViewTitleConfig webViewTitle;
    private SocialApiEndpointConfig socialApiEndpoints;
    private PortalAppEndpointConfig portalAppEndpoints;

    public DmmApiConfigGetResponse(final DmmApiConfigGetRequest sourceRequest,
                                   final HttpResponse res)
                                   throws IOException
    {
        super(sourceRequest, res);
    }

    @Override
    protected void loadJson(final String jsonString)
    {
        // Must run first, since getResult and isSuccess depend on what the base parse stores.
        super.loadJson(jsonString);

        if (isSuccess())
        {
            // The unchecked casts assume each key holds a JSON object decoded as a map; a value of
            // another shape fails here with ClassCastException.
            this.maintenanceConfig = new MaintenanceConfig((Map<String, Object>)getResult().get("mente"));

            this.webViewEndpoints = new WebViewEndpointConfig(
                    (Map<String, String>)getResult().get("webview"));

            this.webViewTitle = new WebViewTitleConfig(
                    (Map<String, Map<String, Object>>)getResult().get("title"));

            this.socialApiEndpoints = new SocialApiEndpointConfig(
                    (Map<String, String>)getResult().get("social_api"));
            this.portalAppEndpoints = new PortalAppEndpointConfig(
                    (Map<String, String>)getResult().get("portalapp"));

            // adult becomes true only when site is exactly "adult"; any other value leaves it
            // false.
            if (((String)getResult().get("site")).equals("adult"))
            {
                this.adult = true;
            }
        }
    }

    public WebViewEndpointConfig getWebViewEndpoints()
    {
        return webViewEndpoints;
    }

    public WebViewTitleConfig getWebViewTitle()
    {
        return webViewTitle;
    }

    public SocialApiEndpointConfig getSocialApiEndpoints()
    {
        return socialApiEndpoints;
    }

    public boolean isAdult()
    {
        return adult;
    }

    /**
     * メンテナンス状態かどうかを返します。
     * <dl>
     * <dt>0</dt>
     * <dd>メンテナンスではない。</dd>
     * <dt>1</dt>
     * <dd>メンテナンス状態である。</dd>
     * </dl>
     * 
     * @return trueの場合メンテナンス状態ということ。 false: otherwise
     */
    public boolean isMente()
    {
        boolean ret = false;

        final int flag = this.maintenanceConfig.getFlag();
        // Only flag 1 gives true; 0 and any other value, such as 2, give false.
        switch (flag)
        {
            case 1:
                ret = true;
                break;
            case 0:
            default:
        }

        return ret;
    }

    /**
     * メンテナンス設定を返します。
     * 
     * @return メンテナンス設定
     */
    public MaintenanceConfig getMaintenanceConfig()
    {
        return this.maintenanceConfig;
    }

    public PortalAppEndpointConfig getPortalAppEndpoints()
    {
        return portalAppEndpoints;
    }

}

/*
 * Holds the SDK's process-wide state in static fields: one OAuth consumer, a CoreSetting, and the
 * endpoint, title and maintenance configs fetched from the server. initializeConsumer must run
 * before any user setup, because initializeUser and guestInitializeUser write the token into
 * CONSUMER. initializeEndpoints sends a Config.Get request and fills the config fields, and their
 * getters throw DmmSdkNotInitializedException until then. INITIALIZED turns true only once a user
 * is set up, and clearInitialized resets just that flag, leaving the consumer, settings and
 * configs in place.
 */
package com.galratix.asdk.core;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdkInitializationException;
import com.galratix.asdk.api.DmmSdkNotInitializedException;
import com.galratix.asdk.core.api.DmmApiConfigGetRequest;
import com.galratix.asdk.core.api.DmmApiConfigGetResponse;
import com.galratix.asdk.core.api.DmmApiUserCheckRequest;
import com.galratix.asdk.core.api.DmmApiUserCheckResponse;

import java.io.IOException;
import java.util.Date;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public final class DmmSdkCore
{
    private static Boolean INITIALIZED = false;
    private static CoreSetting SETTINGS = null;
    private static OAuthConsumer CONSUMER = null;
    private static WebViewEndpointConfig WEB_VIEW_ENDPOINTS = null;
    private static WebViewTitleConfig WEB_VIEW_TITLE = null;
    private static SocialApiEndpointConfig SOCIAL_API_ENDPOINTS = null;
    private static PortalAppEndpointConfig PORTAL_APP_ENDPOINTS = null;
    private static MaintenanceConfig MAINTENANCE_CONFIG = null;

    /**
     * Created at class load, so getSettings never returns null and initializeEndpoints and the
     * user setup methods can write into it before anything else runs.
     */
    static
    {
        SETTINGS = new CoreSetting();
    }

    private DmmSdkCore()
    {
    }

    public static void initializeConsumer(final String consumerKey, final String consumerSecret)
    {
        CONSUMER = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        // Requests signed by this consumer use DmmSigningStrategy instead of the library's default
        // strategy.
        CONSUMER.setSigningStrategy(new DmmSigningStrategy());
    }

    public static void initializeEndpoints() throws IOException
    {
        final DmmApiConfigGetRequest req =
                new DmmApiConfigGetRequest(DmmApi.getBatchApi());

        final DmmApiConfigGetResponse res = req.execute(null);

        // On failure nothing is stored, so any configs and settings loaded earlier stay as they
        // were.
        if (!res.isSuccess())
        {
            throw new DmmSdkInitializationException(res.getErrorMessage());
        }

        SETTINGS.setAdult(res.isAdult());
        // The response reports maintenance only when the server's maintenance flag is exactly 1.
        SETTINGS.setMente(res.isMente());
        WEB_VIEW_ENDPOINTS = res.getWebViewEndpoints();
        WEB_VIEW_TITLE = res.getWebViewTitle();
        SOCIAL_API_ENDPOINTS = res.getSocialApiEndpoints();
        PORTAL_APP_ENDPOINTS = res.getPortalAppEndpoints();
        MAINTENANCE_CONFIG = res.getMaintenanceConfig();
    }

    public static SocialApiEndpointConfig getSocialApiEndpoints()
    {
        if (SOCIAL_API_ENDPOINTS == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        return SOCIAL_API_ENDPOINTS;
    }

    public static WebViewEndpointConfig getWebViewEndpoints()
    {
        if (WEB_VIEW_ENDPOINTS == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        return WEB_VIEW_ENDPOINTS;
    }

    public static WebViewTitleConfig getWebViewTitleConfig()
    {
        if (WEB_VIEW_TITLE == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        return WEB_VIEW_TITLE;
    }

    public static CoreSetting getSettings()
    {
        return SETTINGS;
    }

    public static DmmApiUserCheckResponse initializeUser(final String uniqueId) throws IOException
    {
        final DmmApiUserCheckRequest req =
                new DmmApiUserCheckRequest(DmmApi.getBatchApi());
        req.setExploitId(uniqueId);

        final DmmApiUserCheckResponse res = req.execute(null);

        // A failed check changes no state and leaves INITIALIZED as it was; the caller reads the
        // reason from the returned response.
        if (res.isSuccess())
        {
            // Unlike guestInitializeUser, this path never records an st update time.
            CONSUMER.setTokenWithSecret(res.getToken(), res.getTokenSecret());
            SETTINGS.setUserId(res.getUserId());
            SETTINGS.setSt(res.getSt());

            INITIALIZED = true;
        }

        return res;
    }

    /**
     * Sets up the user from values the caller already holds, with no request, and INITIALIZED
     * becomes true whatever those values are.
     */
    public static void guestInitializeUser(final String guestId, final String token, final String tokenSecret, final String st)
    {
        CONSUMER.setTokenWithSecret(token, tokenSecret);
        SETTINGS.setUserId(guestId);
        SETTINGS.setSt(st);
        // An empty st leaves the previous update time untouched; st must not be null, since
        // isEmpty is called on it.
        if (!st.isEmpty())
        {
            getSettings().setStUpdateTime(new Date());
        }

        INITIALIZED = true;
    }

    public static OAuthConsumer getConsumer()
    {
        if (CONSUMER == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        return CONSUMER;
    }

    /**
     * Builds a separate consumer with the same key and secret but sets no token on it, so signing
     * with it never uses or changes the shared CONSUMER's token.
     */
    public static OAuthConsumer newConsumer()
    {
        if (CONSUMER == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        final OAuthConsumer consumer =
                new CommonsHttpOAuthConsumer(CONSUMER.getConsumerKey(), CONSUMER.getConsumerSecret());
        consumer.setSigningStrategy(new DmmSigningStrategy());

        return consumer;
    }

    public static Boolean isInitialized()
    {
        return INITIALIZED;
    }

    /**
     * Only the flag is reset; isInitialized then returns false while the stored consumer, user id
     * and configs remain.
     */
    public static void clearInitialized()
    {
        INITIALIZED = false;
    }

    public static PortalAppEndpointConfig getPortalAppEndpoints()
    {
        if (PORTAL_APP_ENDPOINTS == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        return PORTAL_APP_ENDPOINTS;
    }

    /**
     * メンテナンス設定を取得します。
     * 
     * @return メンテナンス設定
     */
    public static MaintenanceConfig getMaintenanceConfig()
    {
        if (MAINTENANCE_CONFIG == null)
        {
            throw new DmmSdkNotInitializedException();
        }

        return MAINTENANCE_CONFIG;
    }
}

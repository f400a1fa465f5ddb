/*
 * Builds the data for an in-game menu and sends it to ActionScript as a "dmm_menu_info" status
 * event, not as a return value, since call always returns null. On a swipe-type menu it first
 * shows a one-time balloon toast on the left or right side, remembered in shared preferences. Home
 * info is requested once through GetHomeInfoConnection and cached in mHomeInfo on the instance, so
 * later calls skip the network. Each payload is a JSON array: a titles object, an enable-flags
 * object, then either a single null or up to two recommended app objects.
 */
package com.galratix.asdk.air.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galratix.asdk.R;
import com.galratix.asdk.air.DMMExtension;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.store.DmmListener;
import com.galratix.asdk.core.store.GetHomeInfoConnection;
import com.galratix.asdk.core.store.GetHomeInfoEntity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDmmMenuInfoAsync implements FREFunction {

    /**
     * Compared against the first argument; any value other than 0 takes the right-side branch.
     */
    private static final int POSITION_LEFT = 0;
    private static final int POSITION_RIGHT = 1;

    /**
     * The swipe type is the only one that can show the first-start toast.
     */
    private static final int MENU_TYPE_SWIPE = 0;

    /**
     * Cached home data, shared across calls on this instance; it stays null until a response
     * carries data.
     */
    private GetHomeInfoEntity.Data mHomeInfo;
    /**
     * Cap on how many apps getAndroidApps collects.
     */
    private static final int RECOMMEND_FREE_APP_NUM = 2;

    /**
     * Per-app strings, reallocated for each non-empty list; index i matches position i in the
     * filtered app list.
     */
    private String[] gameTitle;
    private String[] gameIsNew;
    private String[] gameUrl;
    private String[] gameId;
    private String[] gameType;

    private FREContext context;

    /**
     * args[0] is the side and args[1] the menu type, both as decimal strings; a non-numeric value
     * makes parseInt throw, which is logged and no event is sent.
     */
    public FREObject call(FREContext context, FREObject[] args) {

        try {
            this.context = context;

            String lrId = args[0].getAsString();
            String typeId = args[1].getAsString();

            if (Integer.parseInt(typeId) == MENU_TYPE_SWIPE) {

                // The preference file and the key share one name; the default of true marks a
                // first start.
                final SharedPreferences dmmPref = this.context.getActivity().getSharedPreferences("IsFirstStartKey", Context.MODE_PRIVATE);
                Boolean isFirstStart = dmmPref.getBoolean("IsFirstStartKey", true);

                if (isFirstStart) {
                    Toast toast = new Toast(this.context.getActivity());
                    View view;

                    if (Integer.parseInt(lrId) == POSITION_LEFT) {
                        view = this.context.getActivity().getLayoutInflater()
                                .inflate(R.layout.toast_first_ballon_left, null);
                        // Inflates the left balloon and anchors it 16 pixels in from the left
                        // edge; the else branch mirrors this on the right.
                        toast.setGravity(Gravity.LEFT, 16, 0);
                    } else {
                        view = this.context.getActivity().getLayoutInflater()
                                .inflate(R.layout.toast_first_ballon_right, null);
                        toast.setGravity(Gravity.RIGHT, 16, 0);
                    }

                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();

                    // The flag is cleared right after the toast is shown, so it appears only on
                    // the first swipe-type call; commit writes synchronously.
                    SharedPreferences.Editor editor = dmmPref.edit();
                    editor.putBoolean("IsFirstStartKey", false).commit();
                }
            }

            // The first call starts a network request and dispatches from its callback; later
            // calls dispatch straight from the cache.
            if (mHomeInfo == null) {
                apiConnect();
            } else {
                loadHomeInfo();
            }

            Log.d("dmm", "StartDmmMenuAsync finish ");

        } catch (Exception ex) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            android.util.Log.e("dmm Information Error", sw.toString());

        }

        return null;
    }

    private void loadHomeInfo() {
        if (mHomeInfo != null) {
            loadFreeRecommended(mHomeInfo.getFreeRecommended());
        }
    }

    /**
     * If the block or any of its key visual URL, key application or list is null, a fallback
     * payload is sent with null as the third element.
     */
    private void loadFreeRecommended(GetHomeInfoEntity.FreeRecommended freeRecommended) {
        if (freeRecommended == null || freeRecommended.getKeyVisualUrl() == null
                || freeRecommended.getKeyApplication() == null || freeRecommended.getList() == null) {

            JSONArray jsonArr = new JSONArray();
            jsonArr.put(setMenuTitleName());
            jsonArr.put(setMenuEnable());
            jsonArr.put(null);
            DMMExtension.context.dispatchStatusEventAsync("dmm_menu_info", jsonArr.toString());
        } else {
            setFreeRecommended(freeRecommended);

        }
    }

    /**
     * Sends the adult flag taken from the core settings, and registers three callbacks: success,
     * an API error and a Volley error. Both error paths dispatch the same fallback payload as
     * loadFreeRecommended.
     */
    private void apiConnect() {

        HashMap<String, String> params = new HashMap<String, String>();

        if (DmmSdkCore.getSettings().isAdult()) {
            params.put(GetHomeInfoConnection.API_KEY_IS_ADULT, GetHomeInfoConnection.ISADULT_TRUE);
        } else {
            params.put(GetHomeInfoConnection.API_KEY_IS_ADULT, GetHomeInfoConnection.ISADULT_FALSE);
        }

        final JSONArray jsonArr = new JSONArray();

        GetHomeInfoConnection<GetHomeInfoEntity> conn = new GetHomeInfoConnection<GetHomeInfoEntity>(
                context.getActivity(), params, GetHomeInfoEntity.class, new DmmListener<GetHomeInfoEntity>() {

                    @Override
                    public void onResponse(GetHomeInfoEntity response) {
                        // If getData returns null, loadHomeInfo sends nothing and the next call
                        // requests again.
                        mHomeInfo = response.getData();
                        loadHomeInfo();
                    }

                    @Override
                    public void onErrorResponse(DmmApiError error) {
                        jsonArr.put(setMenuTitleName());
                        jsonArr.put(setMenuEnable());
                        jsonArr.put(null);
                        DMMExtension.context.dispatchStatusEventAsync("dmm_menu_info", jsonArr.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        jsonArr.put(setMenuTitleName());
                        jsonArr.put(setMenuEnable());
                        jsonArr.put(null);
                        DMMExtension.context.dispatchStatusEventAsync("dmm_menu_info", jsonArr.toString());
                    }
                });

        conn.connection();
    }

    /**
     * Appends one JSON object per filtered app after the titles and flags and dispatches the
     * array.
     */
    private void setFreeRecommended(GetHomeInfoEntity.FreeRecommended freeRecommended) {

        final JSONArray jsonArr = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        List<GetHomeInfoEntity.FreeApplication> apps = getAndroidApps(freeRecommended);

        // With no apps the arrays keep their earlier contents, the loop does not run, and the
        // payload holds only the titles and flags objects.
        if (apps.size() == 0) {
            Log.d("dmm", "freeRecommended no game");

        } else {
            gameTitle = new String[apps.size()];
            gameId = new String[apps.size()];
            gameIsNew = new String[apps.size()];
            gameUrl = new String[apps.size()];
            gameType = new String[apps.size()];
        }

        try {

            jsonArr.put(setMenuTitleName());
            jsonArr.put(setMenuEnable());

            for (int i = 0; i < apps.size(); i++) {
                gameTitle[i] = apps.get(i).getTitle();
                gameId[i] = apps.get(i).getAppId();

                if (apps.get(i).isNew()) {
                    gameIsNew[i] = "1";
                } else {
                    gameIsNew[i] = "0";
                }

                gameUrl[i] = apps.get(i).getImageUrl();

                // getAndroidApps keeps only Android apps, so app_type comes out as "1" here.
                if (apps.get(i).isAndroidApp()) {
                    gameType[i] = "1";
                } else {
                    gameType[i] = "0";
                }

                // Booleans are sent as the strings "1" or "0".
                jsonObj = new JSONObject();
                jsonObj.put("app_id", gameId[i]);
                jsonObj.put("app_type", gameType[i]);
                jsonObj.put("title", gameTitle[i]);
                jsonObj.put("is_new", gameIsNew[i]);
                jsonObj.put("image_url", gameUrl[i]);
                jsonArr.put(jsonObj);
            }

            DMMExtension.context.dispatchStatusEventAsync("dmm_menu_info", jsonArr.toString());

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            android.util.Log.e("dmm Information Error", sw.toString());
        }

    }

    /**
     * Walks the list in order, skipping non-Android apps and the host app whose id matches the
     * settings, and stops at two. For example, [web A, Android host, Android B, Android C, Android
     * D] yields [B, C].
     */
    private List<GetHomeInfoEntity.FreeApplication> getAndroidApps(GetHomeInfoEntity.FreeRecommended freeRecommended) {
        List<GetHomeInfoEntity.FreeApplication> apps = new ArrayList<GetHomeInfoEntity.FreeApplication>();
        for (GetHomeInfoEntity.FreeApplication app : freeRecommended.getList()) {
            if (!app.isAndroidApp() || DmmSdk.getSettings().getAppId().equals(app.getAppId())) {
                continue;
            }
            apps.add(app);
            if (apps.size() == RECOMMEND_FREE_APP_NUM) {
                break;
            }
        }
        return apps;
    }

    /**
     * Keys "0" to "7" are string indices; key "8" (logout) is added only in sandbox or
     * guest_sandbox mode. If a getter throws, the partly filled object is still returned.
     */
    private JSONObject setMenuTitleName() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("0", "DMM GAMESストア");
            jsonObj.put("1", DmmSdkCore.getWebViewTitleConfig().getPoint());
            jsonObj.put("2", DmmSdkCore.getWebViewTitleConfig().getMygame());
            jsonObj.put("3", DmmSdkCore.getWebViewTitleConfig().getCommunity());
            jsonObj.put("4", DmmSdkCore.getWebViewTitleConfig().getSetting());
            jsonObj.put("5", DmmSdkCore.getWebViewTitleConfig().getRule());
            jsonObj.put("6", DmmSdkCore.getWebViewTitleConfig().getInquiry());
            jsonObj.put("7", DmmSdkCore.getWebViewTitleConfig().getNotification());
            if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
                    || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                jsonObj.put("8", "ログアウト");
            }

        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            android.util.Log.e("dmm Information Error", sw.toString());
        }

        return jsonObj;
    }

    private static final int MENU_TYPE_BUTTON = 1;

    /**
     * Every key from "0" to "8" is "0", except that "3" becomes "1" when no community endpoint is
     * configured. Key "8" is present even when the titles object has no "8".
     */
    private JSONObject setMenuEnable() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("0", "0");
            jsonObj.put("1", "0");
            jsonObj.put("2", "0");

            if (DmmSdkCore.getPortalAppEndpoints().getCommunity() != null) {

                jsonObj.put("3", "0");
            } else {
                jsonObj.put("3", "1");
            }

            jsonObj.put("4", "0");
            jsonObj.put("5", "0");
            jsonObj.put("6", "0");
            jsonObj.put("7", "0");
            jsonObj.put("8", "0");

        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            android.util.Log.e("dmm Information Error", sw.toString());
        }

        return jsonObj;
    }
}

/*
 * A navigation drawer that inflates its own menu layout, labels the buttons from the SDK's
 * web-view title config and gives each button a destination: the store app, a browser download
 * page when the store package lookup fails, an in-SDK web view page, or an external URL. In guest
 * mode, the point, my-game, setting and inquiry buttons first run GradeCheckTask, and users whose
 * profile grade is guest go to the upgrade flow instead. While it is being built, the view also
 * requests home info from the server; the response's free-recommended list fills up to two footer
 * slots, with images loaded through Volley. In the sandbox development modes, an extra logout
 * button clears the sandbox user and restarts the main activity.
 */
package com.galratix.asdk.api.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPeopleResponse;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;
import com.galratix.asdk.core.store.ApiConnection;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.store.DmmListener;
import com.galratix.asdk.core.store.GetHomeInfoConnection;
import com.galratix.asdk.core.store.GetHomeInfoEntity;
import com.galratix.asdk.core.ui.ExpandableHeightImageView;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DmmNavigationView extends NavigationView {

    private Context mContext;
    /**
     * Defaults to LEFT and is replaced only when the inflating XML sets android:layout_gravity;
     * getLayoutGravity exposes it to callers.
     */
    private int mLayoutGravity = Gravity.LEFT;
    /**
     * Matches the two footer slot views filled in setFreeRecommended, so getAndroidApps never
     * returns more items than there are slots.
     */
    private final static int RECOMMEND_FREE_APP_NUM = 2;
    /**
     * Holds the data part of the last home-info response; it is set only in the apiConnect
     * response callback.
     */
    private GetHomeInfoEntity.Data mHomeInfo;

    public DmmNavigationView(Context context) {
        super(context);
        initialize(context, null);
    }

    public DmmNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public DmmNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @SuppressLint("Recycle")
    private void initialize(Context context, AttributeSet attrs) {
        // Kept for showLogoutDialog, which later casts it to Activity; the view therefore has to
        // be created with an Activity context, and the same cast a few lines below would otherwise
        // throw ClassCastException.
        mContext = context;
        if (attrs != null) {
            // A one-element attribute array, so the value is read back at index 0; if the
            // attribute is absent, getInteger returns the LEFT default.
            final int[] array = {android.R.attr.layout_gravity};
            final TypedArray ta = context.obtainStyledAttributes(attrs, array);
            if (ta != null && ta.length() == 1) {
                mLayoutGravity = ta.getInteger(0, Gravity.LEFT);
            }
        }
        // Inflating first is required, because every findViewById below looks for children that
        // this layout adds to the view.
        View.inflate(context, R.layout.navigation_view, this);

        RelativeLayout gameStore = (RelativeLayout) findViewById(R.id.navigation_header);
        Button point = (Button) findViewById(R.id.drawer_point);
        Button mygame = (Button) findViewById(R.id.drawer_mygame);
        Button community = (Button) findViewById(R.id.drawer_community);
        Button setting = (Button) findViewById(R.id.drawer_setting);
        Button term = (Button) findViewById(R.id.drawer_term);
        Button inquiry = (Button) findViewById(R.id.drawer_inquiry);
        Button announce = (Button) findViewById(R.id.drawer_announce);

        // The labels come from the title config rather than from the layout, so the drawer buttons
        // match whatever titles the web view pages use.
        setting.setText(DmmSdkCore.getWebViewTitleConfig().getSetting());
        term.setText(DmmSdkCore.getWebViewTitleConfig().getRule());
        inquiry.setText(DmmSdkCore.getWebViewTitleConfig().getInquiry());
        point.setText(DmmSdkCore.getWebViewTitleConfig().getPoint());
        mygame.setText(DmmSdkCore.getWebViewTitleConfig().getMygame());
        announce.setText(DmmSdkCore.getWebViewTitleConfig().getNotification());
        community.setText(DmmSdkCore.getWebViewTitleConfig().getCommunity());

        // All listeners below capture this one cast reference and use it to start activities and
        // to drive the guest upgrade flow.
        final Activity act = (Activity) context;

        gameStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    // Used only for whether it throws: if the store package lookup succeeds, the
                    // explicit component is started; a NameNotFoundException switches to a plain
                    // ACTION_VIEW of a download page.
                    AppStoreUtil.getStoreAppPackageInfo(getContext());
                    intent.setComponent(new ComponentName("com.galratix.app.store",
                            "com.galratix.app.store.activity.MainActivity"));
                    // The store activity gets the adult flag as an extra, so it opens in the same
                    // adult or general mode as the SDK settings.
                    intent.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
                } catch (PackageManager.NameNotFoundException e) {
                    intent.setAction(Intent.ACTION_VIEW);
                    // The adult setting picks which of the two download pages opens, matching the
                    // store site the user is in.
                    if (DmmSdkCore.getSettings().isAdult()) {
                        intent.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
                    } else {
                        intent.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
                    }
                }
                getContext().startActivity(intent);
            }
        });

        point.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In guest mode the grade is asked from the server before opening the page; for
                // example, a profile grade equal to GuestGrade.GUEST calls onGuest and starts the
                // upgrade, while any other result opens the point page.
                if (Util.isGuestMode()) {
                    // A new task is built on every click because an AsyncTask instance can be
                    // executed only once.
                    new GradeCheckTask(new GradeCheckCallbackListener() {
                        @Override
                        public void onMember() {
                            forwardWebView(act, DmmWebViewActivity.PAGE_POINT);
                        }

                        @Override
                        public void onGuest() {
                            AppStoreUtil.callGuestUpGrade(act);
                        }
                    }).execute();
                } else {
                    forwardWebView(act, DmmWebViewActivity.PAGE_POINT);
                }
            }
        });

        mygame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isGuestMode()) {
                    new GradeCheckTask(new GradeCheckCallbackListener() {
                        @Override
                        public void onMember() {
                            forwardMyGame();
                        }

                        @Override
                        public void onGuest() {
                            AppStoreUtil.callGuestUpGrade(act);
                        }
                    }).execute();
                } else {
                    forwardMyGame();
                }
            }
        });

        // With no community endpoint configured, the button is disabled and greyed, and no click
        // listener is attached to it.
        if (DmmSdkCore.getPortalAppEndpoints().getCommunity() == null) {
            community.setEnabled(false);
            community.setBackgroundColor(getResources().getColor(R.color.buttonDisableGray));
        } else {
            community.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getCommunity()));
                    act.startActivity(intent);
                }
            });
        }

        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guest check as the point button, but on success it leads to the setting
                // page.
                if (Util.isGuestMode()) {
                    new GradeCheckTask(new GradeCheckCallbackListener() {
                        @Override
                        public void onMember() {
                            forwardWebView(act, DmmWebViewActivity.PAGE_SETTING);
                        }

                        @Override
                        public void onGuest() {
                            AppStoreUtil.callGuestUpGrade(act);
                        }
                    }).execute();
                } else {
                    forwardWebView(act, DmmWebViewActivity.PAGE_SETTING);
                }
            }
        });
        // The rules page opens in an external browser with no guest check, since it needs no
        // signed-in member.
        term.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getRule()));
                act.startActivity(intent);
            }
        });
        inquiry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guest check as the point button, but on success it leads to the inquiry
                // page.
                if (Util.isGuestMode()) {
                    new GradeCheckTask(new GradeCheckCallbackListener() {
                        @Override
                        public void onMember() {
                            forwardWebView(act, DmmWebViewActivity.PAGE_INQUIRY);
                        }

                        @Override
                        public void onGuest() {
                            AppStoreUtil.callGuestUpGrade(act);
                        }
                    }).execute();
                } else {
                    forwardWebView(act, DmmWebViewActivity.PAGE_INQUIRY);
                }
            }
        });

        announce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same store-or-download pattern as the header, with the announcement
                // list activity as the target.
                Intent intent = new Intent();
                try {
                    AppStoreUtil.getStoreAppPackageInfo(getContext());
                    intent.setComponent(new ComponentName("com.galratix.app.store",
                            "com.galratix.app.store.activity.AnnouncementListActivity"));
                    intent.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
                } catch (PackageManager.NameNotFoundException e) {
                    intent.setAction(Intent.ACTION_VIEW);
                    if (DmmSdkCore.getSettings().isAdult()) {
                        intent.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
                    } else {
                        intent.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
                    }
                }
                getContext().startActivity(intent);
            }
        });

        // sandboxモード時ログアウトボタン表示
        if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) ||
           "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            // Only looked up in the two sandbox modes; in every other mode this button keeps the
            // visibility set in the layout.
            Button sandboxLogout = (Button) findViewById(R.id.drawer_sandbox_logout);
            sandboxLogout.setVisibility(View.VISIBLE);
            sandboxLogout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog();
                }
            });
        }

        // mHomeInfo is still null on a freshly built view, so the request is sent here and
        // loadHomeInfo runs later from the response callback.
        if (mHomeInfo == null) {
            apiConnect();
        } else {
            loadHomeInfo();
        }

    }

    public int getLayoutGravity() {
        return mLayoutGravity;
    }

    /**
     * Builds a confirm dialog; only the positive button logs out, and the negative one just closes
     * the dialog.
     */
    private void showLogoutDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(R.string.sandbox_dialog_title_logout);
        alertDialog.setMessage(R.string.sandbox_dialog_msg_logout);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored sandbox user and the API request object before the restart, so
                // the new main activity does not reuse the old login.
                new SandboxUserInfo(mContext).clearUserInfo();
                DmmApi.clearRequestApi();
                Toast.makeText(mContext, "ログアウトしました", Toast.LENGTH_SHORT).show();
                Activity act = (Activity) mContext;
                dialog.dismiss();
                // Starts the main activity and then finishes the current one, so the new activity
                // is the one left on top after logout.
                Intent intent = new Intent(act, DmmMainActivity.class);
                act.startActivity(intent);
                act.finish();
            }
        });
        alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Safe to call before data has arrived; with no home info it does nothing.
     */
    private void loadHomeInfo() {
        if (mHomeInfo != null) {

            loadFreeRecommended(mHomeInfo.getFreeRecommended());
        }
    }

    /**
     * If the block or any of its key visual, key application or list fields is null, nothing is
     * drawn and the footer slots keep their layout state.
     */
    private void loadFreeRecommended(GetHomeInfoEntity.FreeRecommended freeRecommended) {
        if (freeRecommended == null ||
            freeRecommended.getKeyVisualUrl() == null ||
            freeRecommended.getKeyApplication() == null ||
            freeRecommended.getList() == null) {
            return;
        }
        setFreeRecommended(freeRecommended);
    }

    private void apiConnect() {

        // The only request parameter is the adult flag, sent as one of the connection's two string
        // constants so the server returns the matching catalogue.
        HashMap<String, String> params = new HashMap<>();
        if (DmmSdkCore.getSettings().isAdult()) {
            params.put(GetHomeInfoConnection.API_KEY_IS_ADULT, GetHomeInfoConnection.ISADULT_TRUE);
        } else {
            params.put(GetHomeInfoConnection.API_KEY_IS_ADULT, GetHomeInfoConnection.ISADULT_FALSE);
        }
        GetHomeInfoConnection<GetHomeInfoEntity> conn = new GetHomeInfoConnection<>(getContext(),
                params,
                GetHomeInfoEntity.class,
                new DmmListener<GetHomeInfoEntity>() {
                    @Override
                    public void onResponse(GetHomeInfoEntity response) {
                        // Stores only the data part of the response, then draws from it on the
                        // same callback.
                        DmmNavigationView.this.mHomeInfo = response.getData();
                        loadHomeInfo();
                    }

                    // Both error paths leave the view unchanged, so a failed request shows no
                    // recommendations.
                    @Override
                    public void onErrorResponse(DmmApiError error) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Nothing is sent until this call; the listeners above receive the result.
        conn.connection();
    }

    private void setFreeRecommended(final GetHomeInfoEntity.FreeRecommended freeRecommended) {

        // The form API's one request queue is used; a new image cache is created for every call,
        // so images are not shared between calls or between the two slots.
        RequestQueue queue = ApiConnection.requestQueue(getContext());
        // The two slot views are indexed in step with apps, which holds at most two entries, so
        // get(i) stays within the list.
        List<View> viewList = new ArrayList<>();
        List<GetHomeInfoEntity.FreeApplication> apps;
        viewList.add(findViewById(R.id.reccomend_game_1));
        viewList.add(findViewById(R.id.reccomend_game_2));
        apps = getAndroidApps(freeRecommended);

        // The footer is made visible only when at least one app qualifies; with an empty list it
        // keeps its layout visibility.
        if (apps.size() != 0) {
            findViewById(R.id.navigation_footer).setVisibility(VISIBLE);
        }
        for (int i = 0; i < apps.size(); i++) {
            // A final copy of the loop index for the click listener, so each slot opens its own
            // app.
            final int j = i;
            viewList.get(i).setVisibility(VISIBLE);
            viewList.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    forwardOlgDetail(apps.get(j).getAppId(), apps.get(j).getTitle());
                }
            });

            ExpandableHeightImageView imageView = (ExpandableHeightImageView) viewList.get(i).findViewById(R.id.gridItemAppImage);

            // Both the placeholder and the error image are the loading icon, so a failed download
            // still shows that icon.
            imageView.setDefaultImageResId(R.drawable.ico_loading);
            imageView.setErrorImageResId(R.drawable.ico_loading);
            // A new ImageLoader with its own BitmapLruCache is made for every slot on the shared
            // queue.
            imageView.setImageUrl(apps.get(i).getImageUrl(), new ImageLoader(queue, new BitmapLruCache()));

            final TextView title = (TextView) viewList.get(i).findViewById(R.id.gridItemAppName);
            if (title != null) {
                title.setText(apps.get(i).getTitle());
                // Two lines are reserved at once; the actual text is trimmed after layout, when
                // the view's width is known.
                title.setLines(2);
                title.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself before changing the text, because
                                // setText triggers a new layout pass and would call it again;
                                // before Jelly Bean only the older method name exists.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // Util.multilineEllipsize fits the title into two lines with an
                                // ending ellipsis, based on the measured view.
                                title.setText(Util.multilineEllipsize(title, 2, TextUtils.TruncateAt.END));
                                title.setLines(2);
                            }
                        }
                );
            }
            // The new badge is only ever turned on here; a slot without the flag keeps the badge's
            // layout visibility.
            if (apps.get(i).isNew()) {
                viewList.get(i).findViewById(R.id.icon_new).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Walks the list in order, keeps Android apps whose id is not this app's own id, and stops at
     * two; for example, [iOS app, own app, A, B, C] yields [A, B], and a list with no matches
     * yields an empty list.
     */
    private List<GetHomeInfoEntity.FreeApplication> getAndroidApps(GetHomeInfoEntity.FreeRecommended freeRecommended) {

        List<GetHomeInfoEntity.FreeApplication> apps = new ArrayList<>();
        for (GetHomeInfoEntity.FreeApplication app : freeRecommended.getList()) {
            //自身アプリと同じは省く
            if (app.isAndroidApp() && !DmmSdk.getSettings().getAppId().equals(app.getAppId())) {
                apps.add(app);
                //2つ集めたらreturnする
                if (apps.size() == RECOMMEND_FREE_APP_NUM) {
                    break;
                }
            }
        }
        return apps;
    }

    private void forwardOlgDetail(String appId, String title) {
        forwardOlgDetail(appId);
    }

    /**
     * An empty appId returns without starting anything; otherwise the store is opened through its
     * own URI scheme with the app id and adult flag, or the download page when the store package
     * lookup fails.
     */
    private void forwardOlgDetail(String appId) {
        if (DmmCommonUtil.isEmpty(appId)) {
            return;
        }
        Intent intent = new Intent();
        try {
            AppStoreUtil.getStoreAppPackageInfo(getContext());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("dmmgamestore://netgame"));
            intent.putExtra("extrakeyAppId", appId);
            intent.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
        } catch (PackageManager.NameNotFoundException e) {
            intent.setAction(Intent.ACTION_VIEW);
            if (DmmSdkCore.getSettings().isAdult()) {
                intent.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
            } else {
                intent.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
            }
        }
        getContext().startActivity(intent);
    }

    /**
     * Opens the store's own app list in the same store-or-download way as the header.
     */
    private void forwardMyGame() {
        Intent intent = new Intent();
        try {
            AppStoreUtil.getStoreAppPackageInfo(getContext());
            intent.setComponent(new ComponentName("com.galratix.app.store",
                    "com.galratix.app.store.activity.MyAppActivity"));
            intent.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
        } catch (PackageManager.NameNotFoundException e) {
            intent.setAction(Intent.ACTION_VIEW);
            if (DmmSdkCore.getSettings().isAdult()) {
                intent.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
            } else {
                intent.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
            }
        }
        getContext().startActivity(intent);
    }

    /**
     * The page constant goes in the PAGE extra, so one web view activity serves the point, setting
     * and inquiry pages.
     */
    private void forwardWebView(Activity act, int page) {
        Intent intent = new Intent(act, DmmWebViewActivity.class);
        intent.putExtra("PAGE", page);
        act.startActivity(intent);
    }

    /**
     * Lets each button choose its member and guest actions while GradeCheckTask only decides which
     * one to run.
     */
    private interface GradeCheckCallbackListener {
        void onMember();

        void onGuest();
    }

    /**
     * A memory-only Volley image cache that keeps bitmaps in an LruCache keyed by URL and sized in
     * kilobytes.
     */
    public class BitmapLruCache implements ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mMemoryCache;

        BitmapLruCache() {

            // Get memory class of this device, exceeding this amount will throw an
            // OutOfMemory exception.
            final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = memClass / 8;

            // Both budget and entry sizes are in KB; for example, a 64 MB heap gives 65536 KB and
            // a cap of 8192 KB, while a 100 x 100 ARGB_8888 bitmap (400 bytes per row) counts as
            // 40000 / 1024 = 39 KB.
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in kilobytes rather than number
                    // of items.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Returns null on a miss, which tells Volley to fetch the URL and then call putBitmap.
            return mMemoryCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mMemoryCache.put(url, bitmap);
        }
    }

    /**
     * Looks up the user's grade with a blocking profile request off the UI thread, then calls one
     * of the listener's methods on the UI thread, where starting activities is allowed.
     */
    private class GradeCheckTask extends AsyncTask<Void, Void, String> {

        private GradeCheckCallbackListener mListener;

        public GradeCheckTask(GradeCheckCallbackListener listener) {
            mListener = listener;
        }

        @Override
        protected String doInBackground(Void... nouse) {

            // Starts as MEMBER so that a failed or unsuccessful profile request falls through to
            // onMember in onPostExecute; only a grade of exactly GUEST is treated as a guest.
            String userGrade = AppStoreUtil.GuestGrade.MEMBER;
            try {
                // Passing null to execute runs the request on this background thread and returns
                // its response directly.
                DmmPeopleResponse res = DmmApi.getRequestApi().requestProfile().execute(null);
                if (res.isSuccess()) {
                    // Only the first person in the profile response decides the grade.
                    userGrade = res.getPersons().get(0).getGrade();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return userGrade;
        }

        @Override
        protected void onPostExecute(String grade) {
            // Compared with the constant on the left, so a null grade from the profile is handled
            // without an exception and counts as a member.
            if (AppStoreUtil.GuestGrade.GUEST.equals(grade)) {
                mListener.onGuest();
            } else {
                mListener.onMember();
            }
        }
    }
}

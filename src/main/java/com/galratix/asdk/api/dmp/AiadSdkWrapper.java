/*
 * Routes AIAD tracking events through one static delegate. When Util.isProductionRelease() is
 * true, generateInstance picks a delegate that calls AIADSDK; otherwise it picks one that only
 * writes debug logs. init creates the delegate if none exists and then initializes it. firstBoot,
 * boot, signUp and spend read event IDs from DmmSdk.getSettings() and use the delegate without a
 * null check, so init or generateInstance must run before them. In the production delegate,
 * exceptions from AIADSDK calls are caught and printed rather than passed to the caller.
 */
package com.galratix.asdk.api.dmp;

import android.content.Context;
import android.util.Log;

import com.a_i_ad.AIADSDK;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.util.Util;

import java.util.List;

public final class AiadSdkWrapper {
    // ブラウザ共通のイベントID
    private static final long BROWSER_COMMON_SPEND_ID = 984;

    // ゲームストア共通のイベントID
    private static final long GAME_STORE_COMMON_SPEND_ID = 1474;

    private interface AiadSdkWrapperBase {
        void init(Context activity);

        void firstBoot();

        void boot();

        void signUp(long eventId, String genuineUserId);

        void spend(long eventId, String userId, double price);
    }

    /**
     * Shared by all the static methods; after clearInstance sets it to null, the next init call
     * creates a new one.
     */
    private static AiadSdkWrapperBase sAiadSdkWrapperInstance = null;

    /**
     * ビルドの種類に応じたインスタンスを生成する。
     */
    public static void generateInstance() {
        if (Util.isProductionRelease()) {
            sAiadSdkWrapperInstance = new AiadSdkWrapperForProductionRelease();
        } else {
            // 開発版ビルドではAIADSDKにはつながらず、ログ出力のみ行う(dry run)。
            sAiadSdkWrapperInstance = new AiadSdkWrapperBase() {
                @Override
                public void init(Context context) {
                    Log.d("AIADSDK", "#### AIAD init(dry run)");
                }

                @Override
                public void firstBoot() {
                    Log.d("AIADSDK", "#### AIAD (first)boot(dry run)");
                }

                @Override
                public void boot() {
                    Log.d("AIADSDK", "#### AIAD boot(dry run)");
                }

                @Override
                public void signUp(long eventId, String userId) {
                    Log.d("AIADSDK", "#### AIAD signUp(dry run), eventId=" + eventId + "memberId=" + userId);
                }

                @Override
                public void spend(long eventId, String userId, double price) {
                    Log.d("AIADSDK", "#### AIAD spend(dry run), eventId=" + eventId + " memberId=" + userId + " amount=" + price);
                }
            };
        }
    }

    public static void clearInstance() {
        sAiadSdkWrapperInstance = null;
    }

    /**
     * インスタンスが未生成なら生成してから初期化する。
     * 
     * @param activity
     */
    public static void init(Context activity) {
        if (sAiadSdkWrapperInstance == null) {
            generateInstance();
        }

        sAiadSdkWrapperInstance.init(activity);
    }

    public static void firstBoot() {
        // Sent only when all four event ID lists are configured, not just the first-boot list.
        if (DmmSdk.getSettings().isSetAiadEventId()) {
            sAiadSdkWrapperInstance.firstBoot();
        }
    }

    public static void boot() {
        if (DmmSdk.getSettings().isSetAiadEventId()) {
            sAiadSdkWrapperInstance.boot();
        }
    }

    public static void signUp(String userId) {
        List<Long> signUpEventIds = DmmSdk.getSettings().getSignUpEventIds();
        // Makes one signUp call per configured ID. With no sign-up IDs nothing is sent, and
        // isSetAiadEventId is not checked here.
        for (Long eventID : signUpEventIds) {
            sAiadSdkWrapperInstance.signUp(eventID, userId);
        }
    }

    public static void spend(double price) {
        // The user ID comes from the core settings at call time.
        String userId = DmmSdkCore.getSettings().getUserId();
        List<Long> spendEventIds = DmmSdk.getSettings().getSpendEventIds();
        for (Long eventID : spendEventIds) {
            sAiadSdkWrapperInstance.spend(eventID, userId, price);
        }
        // The two common IDs are always sent after the configured ones, so with two spend IDs
        // configured one purchase produces four spend calls.
        sAiadSdkWrapperInstance.spend(GAME_STORE_COMMON_SPEND_ID, userId, price);
        sAiadSdkWrapperInstance.spend(BROWSER_COMMON_SPEND_ID, userId, price);
    }

    // 商用版でのAIADとの接続
    private static class AiadSdkWrapperForProductionRelease implements AiadSdkWrapperBase {
        @Override
        public void init(Context activity) {
            try {
                AIADSDK.init(activity);
            } catch (Exception e) {
                // AIADSDKの初期化で失敗しても、クラッシュさせず先に進む。
                e.printStackTrace();
            }
        }

        @Override
        public void firstBoot() {
            try {
                // firstBoot and boot hand whole ID lists to AIADSDK.boot, whereas signUp and spend
                // send one ID per call.
                AIADSDK.boot(DmmSdk.getSettings().getFirstBootEventIds());
            } catch (Exception e) {
                // AIADSDKの失敗しても、クラッシュさせず先に進む。
                e.printStackTrace();
            }
        }

        @Override
        public void boot() {
            try {
                AIADSDK.boot(DmmSdk.getSettings().getBootEventIds());
            } catch (Exception e) {
                // AIADSDKの失敗しても、クラッシュさせず先に進む。
                e.printStackTrace();
            }
        }

        @Override
        public void signUp(long eventId, String userId) {
            try {
                AIADSDK.signUp(eventId, userId);
            } catch (Exception e) {
                // AIADSDKの失敗しても、クラッシュさせず先に進む。
                e.printStackTrace();
            }
        }

        @Override
        public void spend(long eventId, String userId, double price) {
            try {
                AIADSDK.spend(eventId, userId, price);
            } catch (Exception e) {
                // AIADSDKの失敗しても、クラッシュさせず先に進む。
                e.printStackTrace();
            }
        }
    };
}

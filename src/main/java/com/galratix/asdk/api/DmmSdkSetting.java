/*
 * Builds the SDK's configuration from an XML resource read through an XmlPullParser. The
 * package-private constructor first flattens the elements under the root into a name-to-text map
 * with parseXml. It then validates the values and copies them into fields, throwing
 * DmmSdkInitializationException when a required entry is missing or malformed. The development
 * mode decides whether the release or the sandbox credential keys are read, splitIdList turns
 * comma-separated AIAD event IDs into Long lists, and optional entries fall back to defaults. The
 * only setters are for the guest background and orientation, and the user ID and adult flag are
 * read live from DmmSdkCore.getSettings() instead of being stored here.
 */
package com.galratix.asdk.api;

import android.graphics.drawable.Drawable;

import com.galratix.asdk.core.DmmSdkCore;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DmmSdkSetting implements Serializable{
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -5368523387209623424L;

    /** sandboxモード. */
    public static final String DEVELOPMENT_MODE_SANDBOX = "sandbox";

    /** リリースモード. */
    public static final String DEVELOPMENT_MODE_RELEASE = "release";

    /** ゲストsandboxモード. */
    public static final String DEVELOPMENT_MODE_GUEST_SANDBOX = "guest_sandbox";

    /** ゲストリリースモード. */
    public static final String DEVELOPMENT_MODE_GUEST_RELEASE = "guest_release";

    /** 環境(dev=開発). */
    public static final String ENVIRONMENT_DEVELOP = "dev";

    /** 環境(stg=ステージング). */
    public static final String ENVIRONMENT_STAGING = "stg";

    /** 環境(prod=本番). */
    public static final String ENVIRONMENT_PRODUCTION = "prod";

    /** ゲストカラー(yellow). */
    public static final String GUESTCOLOR_YELLOW = "yellow";

    /** ゲストカラー(green). */
    public static final String GUESTCOLOR_GREEN = "green";

    /** ゲストカラー(blue). */
    public static final String GUESTCOLOR_BLUE = "blue";

    /** ゲストカラー(pink). */
    public static final String GUESTCOLOR_PINK = "pink";

    /** ゲスト画面の表示モード(縦). */
    public static final int GUEST_ORIENTATION_PORTRAIT = 0x9000;

    /** ゲスト画面の表示モード(横). */
    public static final int GUEST_ORIENTATION_LANDSCAPE = 0x9001;

    /** AIAD初回起動時のイベントID一覧.  */
    private List<Long> firstBootEventIds = new ArrayList<Long>();

    /** AIAD起動時のイベントID一覧.  */
    private List<Long> bootEventIds = new ArrayList<Long>();

    /** AIAD登録時のイベントID一覧.  */
    private List<Long> signUpEventIds = new ArrayList<Long>();

    /** AIAD決済時のイベントID一覧.  */
    private List<Long> spendEventIds = new ArrayList<Long>();

    /** AIADのイベントIDが設定されているか(すべての種類のイベントIDに値が入っている). */
    private boolean isSetEventId = false;

    /**
     * Release and guest_release both map to RELEASE, and sandbox and guest_sandbox both map to
     * SANDBOX; UNKNOWN only marks a mode that matched none of the four, and the constructor throws
     * on it.
     */
    public enum DevelopmentTarget {
        /** 未定義. */
        UNKNOWN,
        /** リリース. */
        RELEASE,
        /** sandbox環境. */
        SANDBOX
    }

    private String gameName;
    private String mainClassName;
    /**
     * Holds one of the four DEVELOPMENT_MODE_* constants in its lower-case form, whatever case the
     * XML used.
     */
    private String developmentMode;
    private String appId;
    private String environment;
    private String guestColor;
    private Drawable guestBackground;
    /**
     * The constructor does not set it, so it stays 0 until setGuestOrientation is called.
     */
    private int guestOrientation;
    private String oauthSignaturePublicKey;
    private String consumerKey;
    private String consumerSecret;
    /**
     * Set to 0 when the XML entry is absent or not a valid long, so it is never null after
     * construction.
     */
    private Long webViewTimeoutValue;

    public String getGameName() {
        return gameName;
    }

    public String getDevelopmentMode() {
        return developmentMode;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getAppId() {
        return appId;
    }

    public String getGuestColor() {
        return guestColor;
    }

    /**
     * Not stored in this object: each call reads the user ID from the core settings, so it
     * reflects whatever DmmSdkCore holds at that moment.
     */
    public String getUserId() {
        return DmmSdkCore.getSettings().getUserId();
    }

    public boolean isAdult() {
        return DmmSdkCore.getSettings().isAdult();
    }

    public Drawable getGuestBackground() {
        return guestBackground;
    }

    public void setGuestBackground(Drawable guestBackground) {
        this.guestBackground = guestBackground;
    }

    /**
     * ゲスト画面の表示モードを取得します.
     * @return 現在のモード
     */
    public int getGuestOrientation() {
        return guestOrientation;
    }

    /**
     * ゲスト画面の表示モードを設定します.
     * @param orientation 変更するモード
     */
    public void setGuestOrientation(int orientation) {
        guestOrientation = orientation;
    }

    /**
     * AIAD初回起動時のイベントID一覧を返します.
     * @return イベントIDのリスト
     */
    public List<Long> getFirstBootEventIds() {
        // Returns the live list rather than a copy, so any change a caller makes is seen by every
        // later reader.
        return firstBootEventIds;
    }

    /**
     * AIAD決済時のイベントID一覧を返します.
     * @return イベントIDのリスト
     */
    public List<Long> getSpendEventIds() {
        return spendEventIds;
    }

    /**
     * AIAD起動時のイベントID一覧を返します.
     * @return イベントIDのリスト
     */
    public List<Long> getBootEventIds() {
        return bootEventIds;
    }

    /**
     * AIAD登録時のイベントID一覧を返します.
     * @return イベントIDのリスト
     */
    public List<Long> getSignUpEventIds() {
        return signUpEventIds;
    }

    /**
     * AIADのイベントIDが設定されているか
     * @return 設定されているか否か
     */
    public boolean isSetAiadEventId() {
        // True only when all four event ID lists came out non-empty; AiadSdkWrapper checks it
        // before sending first-boot and boot events.
        return isSetEventId;
    }

    /**
     * 公開鍵を取得します.
     * @return 公開鍵
     */
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    /**
     * コンシューマキーを取得します.
     * @return コンシューマキー
     */
    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    /**
     * WebViewで認証画面を開く場合に待機時間を返します
     * @return 待機時間
     */
    public Long getWebViewTimeoutValue() {
        return webViewTimeoutValue;
    }

    /** 分割する文字列セット(カンマ). */
    private static final String DELIMITER = ",";

    /**
     * Package-private, so only code in this package builds settings. A parse failure, a missing or
     * unknown developmentMode, missing credentials for the chosen target, or a missing
     * mainActivity or gameName each end in DmmSdkInitializationException.
     */
    DmmSdkSetting(XmlPullParser xml) {
        Map<String, String> data;
        try {
            data = parseXml(xml);
        } catch (Exception e) {
            throw new DmmSdkInitializationException(e);
        }
        DevelopmentTarget target = DevelopmentTarget.UNKNOWN;
        String dev = data.get("developmentMode");
        if (dev == null) {
            throw new DmmSdkInitializationException("developmentMode is not found in dmm_asdk_configuration.xml.");
        }
        // Matching ignores case but stores the constant, so 'Guest_Sandbox' becomes
        // developmentMode 'guest_sandbox' with target SANDBOX.
        if (dev.equalsIgnoreCase(DEVELOPMENT_MODE_RELEASE)) {
        	developmentMode = DmmSdkSetting.DEVELOPMENT_MODE_RELEASE;
            target = DevelopmentTarget.RELEASE;
        } else if (dev.equalsIgnoreCase(DEVELOPMENT_MODE_GUEST_RELEASE)) {
        	developmentMode = DmmSdkSetting.DEVELOPMENT_MODE_GUEST_RELEASE;
            target = DevelopmentTarget.RELEASE;
        } else if (dev.equalsIgnoreCase(DEVELOPMENT_MODE_SANDBOX)) {
        	developmentMode = DmmSdkSetting.DEVELOPMENT_MODE_SANDBOX;
            target = DevelopmentTarget.SANDBOX;
        } else if (dev.equalsIgnoreCase(DEVELOPMENT_MODE_GUEST_SANDBOX)) {
            developmentMode = DmmSdkSetting.DEVELOPMENT_MODE_GUEST_SANDBOX;
            target = DevelopmentTarget.SANDBOX;
        }
        if (target == DevelopmentTarget.UNKNOWN) {
            throw new DmmSdkInitializationException("developmentMode must be 'sandbox' or 'release' or 'guest_sandbox' or 'guest_release'.");
        }

        // The target picks which key set is read: release reads appId, consumerKey and
        // consumerSecret, sandbox reads the same names with a Sandbox suffix, and the other set is
        // ignored.
        if (target == DevelopmentTarget.RELEASE) {
            appId = data.get("appId");
            consumerKey = data.get("consumerKey");
            consumerSecret = data.get("consumerSecret");
        } else if (target == DevelopmentTarget.SANDBOX) {
            appId = data.get("appIdSandbox");
            consumerKey = data.get("consumerKeySandbox");
            consumerSecret = data.get("consumerSecretSandbox");
        }
        // All three credentials for the chosen target are required, and any one missing aborts
        // initialization.
        if (appId == null || consumerKey == null || consumerSecret == null) {
            throw new DmmSdkInitializationException("appId is not found in dmm_asdk_configuration.xml.");
        }

        String temp = data.get("mainActivity");
        if (temp == null) {
            throw new DmmSdkInitializationException("mainActivity is not found in dmm_asdk_configuration.xml.");
        }
        mainClassName = temp;
        temp = data.get("gameName");
        if (temp == null) {
            throw new DmmSdkInitializationException("gameName is not found in dmm_asdk_configuration.xml.");
        }
        gameName = temp;
        temp = data.get("environment");
        if (temp == null) {
            // environment and guestColor are optional and are not checked against the constants,
            // so any text in the XML is kept as is.
            environment = ENVIRONMENT_PRODUCTION;
        } else {
            environment = temp;
        }
        temp = data.get("guestColor");
        if (temp == null) {
            guestColor = GUESTCOLOR_PINK;
        } else {
            guestColor = temp;
        }

        // May be null, since nothing here requires the public key.
        oauthSignaturePublicKey = data.get("oauthSignaturePublicKey");

        // AIADのイベントIDを取得
        firstBootEventIds = splitIdList(data.get("firstBootEventId"), DELIMITER);
        bootEventIds = splitIdList(data.get("bootEventId"), DELIMITER);
        signUpEventIds = splitIdList(data.get("signUpEventId"), DELIMITER);
        spendEventIds = splitIdList(data.get("spendEventId"), DELIMITER);
        // If any one of the four lists is empty the flag stays false; for example, boot IDs set
        // but spendEventId missing gives false.
        isSetEventId = !(firstBootEventIds.isEmpty() || bootEventIds.isEmpty() || signUpEventIds.isEmpty() || spendEventIds.isEmpty());

        // WebViewの待機時間を取得
        temp = data.get("webViewTimeoutValue");
        if (temp == null) {
            webViewTimeoutValue = 0L;
        } else {
            try {
                // A value such as '30s' fails to parse; the stack trace is printed and the timeout
                // falls back to 0 instead of failing initialization.
                webViewTimeoutValue = Long.parseLong(temp);
            } catch(NumberFormatException e) {
                e.printStackTrace();
                webViewTimeoutValue = 0L;
            }
        }
    }

    /**
     * Flattens the document into a map keyed by the names of the root's direct children, reading
     * events until END_DOCUMENT. Deeper elements do not change the key, so their text is filed
     * under their depth-2 ancestor.
     */
    private static Map<String, String> parseXml(XmlPullParser xml) throws XmlPullParserException,
            IOException {
        HashMap<String, String> ret = new HashMap<String, String>();
        int event = xml.getEventType();
        // Counts open elements: START_DOCUMENT sets it to 0, the root start tag makes it 1, and
        // the root's children make it 2.
        int depth = -1;
        String key = "";
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
                depth = 0;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                depth = -1;
            } else if (event == XmlPullParser.START_TAG) {
                // ルート要素の子要素の名前をキーとする
                if (++depth == 2) {
                    key = xml.getName();
                }
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                // Repeated text for one key is joined with commas, so
                // <bootEventId>1</bootEventId><bootEventId>2</bootEventId> yields '1,2', the form
                // splitIdList expects.
                if (!ret.containsKey(key)) {
                    ret.put(key, xml.getText());
                } else {
                    ret.put(key, ret.get(key) + "," + xml.getText());
                }
            }
            // Parser errors thrown here propagate to the constructor, which wraps them in
            // DmmSdkInitializationException.
            event = xml.next();
        }
        return ret;
    }

    /**
     * カンマ区切りのIDリストを、IDのリストに分割します.
     * @return 区切られたIDのリスト
     */
    private static ArrayList<Long> splitIdList(String str, String delimiter) {
        // Returns an empty list, never null, when str is null or holds no IDs.
        ArrayList<Long> ret = new ArrayList<Long>();

        if (str != null) {
            // 設定からIDのリストを取得して返却
            String[] eventIdItr = str.split(delimiter);
            for (int i = 0; i < eventIdItr.length; i++) {
                // Spaces around an ID are ignored; an ID that is not a number fails initialization.
                String eventId = eventIdItr[i].trim();
                // Empty pieces are skipped, so '10, 20,,30' gives [10, 20, 30].
                if (eventId.length() > 0) {
                    try {
                        ret.add(Long.parseLong(eventId));
                    } catch (NumberFormatException e) {
                        throw new DmmSdkInitializationException("event ID '" + eventId
                                + "' is not a number in dmm_asdk_configuration.xml.", e);
                    }
                }
            }
        }

        return ret;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    /**
     * Returns the same value as getOauthSignaturePublicKey under a second name.
     */
    public String getPublicKey() {
    	return getOauthSignaturePublicKey();
    }
}

/*
 * Maps the JSON response of AppStore.GetHomeInfo onto Java objects through Gson @SerializedName
 * annotations. The "data" object expands into Data, which holds the free and top recommendation
 * blocks, three banner lists and the "before" notices. Each block is its own nested type with
 * getters only. Most values stay as the response's strings, and a few getters turn codes into
 * booleans or an enum, so callers read those flags through the getters instead of comparing raw
 * strings.
 */
package com.galratix.asdk.core.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AppStore.GetHomeInfo
 */
public class GetHomeInfoEntity extends ApiResult {

    /**
     * Null when the response has no "data" key; every getter below can likewise return null for a
     * key that is absent.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return this.data;
    }

    /**
     * Data and the other holder types except Banner are inner classes, so each instance belongs to
     * an enclosing GetHomeInfoEntity.
     */
    public class Data {

        @SerializedName("recommended_free")
        private FreeRecommended freeRecommended;

        @SerializedName("recommended")
        private Recommended recommended;

        @SerializedName("top_banners")
        private List<TopBanner> topBanners;

        @SerializedName("bottom_banners")
        private List<Banner> bottomBanners;

        @SerializedName("pickup_banners")
        private List<Banner> pickupBanners;

        /**
         * Typed as ArrayList, unlike the other lists, so getBefore returns the concrete,
         * Serializable list type.
         */
        @SerializedName("before")
        private ArrayList<Before> before;

        public FreeRecommended getFreeRecommended() {
            return this.freeRecommended;
        }

        public Recommended getRecommended() {
            return this.recommended;
        }

        public List<TopBanner> getTopBanners() {
            return this.topBanners;
        }

        public List<Banner> getBottomBanners() {
            return this.bottomBanners;
        }

        public List<Banner> getPickupBanners() {
            return this.pickupBanners;
        }

        public ArrayList<Before> getBefore() {
            return this.before;
        }
    }

    /*
     * フリーレコメンド
     */
    public class FreeRecommended {

        /**
         * A single featured entry read from "key_app", held apart from the entries of "list" even
         * though both use FreeApplication.
         */
        @SerializedName("key_app")
        private FreeApplication keyApplication;

        @SerializedName("key_visual_url")
        private String keyVisualUrl;

        @SerializedName("list")
        private List<FreeApplication> list;

        public List<FreeApplication> getList() {
            return this.list;
        }

        public String getKeyVisualUrl() {
            return this.keyVisualUrl;
        }

        public FreeApplication getKeyApplication() {
            return this.keyApplication;
        }
    }

    /*
     * トップレコメンド
     */
    public class Recommended {

        @SerializedName("list")
        private List<Application> list;

        public List<Application> getList() {
            return this.list;
        }
    }

    /**
     * One entry of the top recommendations; price and content_id stay as the raw strings from the
     * response, with no parsing.
     */
    public class Application {

        @SerializedName("content_id")
        private String contentId;

        @SerializedName("title")
        private String title;

        @SerializedName("price")
        private String price;

        @SerializedName("image_url")
        private String imageUrl;

        public String getContentId() {
            return this.contentId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getPrice() {
            return this.price;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }
    }

    /**
     * An entry in the free recommendations; it uses app_id where Application uses content_id, and
     * its app_type and is_new codes are read only through the boolean getters below.
     */
    public class FreeApplication {

        @SerializedName("app_id")
        private String appId;

        @SerializedName("title")
        private String title;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("app_type")
        private String appType;

        @SerializedName("is_new")
        private String isNew;

        public String getAppId() {
            return this.appId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        /**
         * True only when is_new is exactly "1"; null, "0" or any other string gives false.
         */
        public boolean isNew() {
            return "1".equals(this.isNew) ? true : false;
        }

        /**
         * app_type "0" gives an Android app and "1" a browser game; any other or missing value
         * makes both this and isBrowserGame false, and the two can never both be true.
         */
        public boolean isAndroidApp() {
            return "0".equals(this.appType) ? true : false;
        }

        public boolean isBrowserGame() {
            return "1".equals(this.appType) ? true : false;
        }
    }

    /*
     * TOPに表示されるバナー
     */
    public class TopBanner implements Serializable {

        private static final long serialVersionUID = 4103457633194088532L;

        @SerializedName("thumbnail_url")
        private String thumbnailUrl;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("app_id")
        private String appId;

        @SerializedName("url")
        private String url;

        /**
         * @return the imageUrl
         */
        public String getImageUrl() {
            return this.imageUrl;
        }

        /**
         * @return the thumbnailUrl
         */
        public String getThumbnailUrl() {
            return this.thumbnailUrl;
        }

        /**
         * @return the appId
         */
        public String getAppId() {
            return this.appId;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return this.url;
        }
    }

    /*
     * 上下に表示されるバナー
     */
    public static class Banner {

        /**
         * Enum view of the raw type string, produced by getType; GENRE comes from the "keyword"
         * string, not from a "genre" one.
         */
        public enum Type {
            URL, APP, MAKER, GENRE, AUTHOR, SERIES, FREEAPP, FREEAPP_MAKER
        }

        @SerializedName("id")
        private String id;

        @SerializedName("type")
        private String type;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("word")
        private String word;

        private int where;

        /**
         * @return the imageUrl
         */
        public String getImageUrl() {
            return this.imageUrl;
        }

        /**
         * Compares the type string exactly and case-sensitively, e.g. "freeapp_maker" gives
         * FREEAPP_MAKER while "FreeApp" gives null; a null or unknown type also returns null, and
         * a switch on that null throws NullPointerException.
         */
        public Type getType() {
            if ("url".equals(this.type)) {
                return Type.URL;
            } else if ("app".equals(this.type)) {
                return Type.APP;
            } else if ("maker".equals(this.type)) {
                return Type.MAKER;
            } else if ("keyword".equals(this.type)) {
                return Type.GENRE;
            } else if ("author".equals(this.type)) {
                return Type.AUTHOR;
            } else if ("series".equals(this.type)) {
                return Type.SERIES;
            } else if ("freeapp".equals(this.type)) {
                return Type.FREEAPP;
            } else if ("freeapp_maker".equals(this.type)) {
                return Type.FREEAPP_MAKER;
            } else {
                return null;
            }
        }

        public String getId() {
            return this.id;
        }

        public String getWord() {
            return this.word;
        }

        public int getWhere() {
            return this.where;
        }

        public void setWhere(int where) {
            this.where = where;
        }
    }

    /*
     * お知らせ情報
     */
    public class Before implements Serializable {

        private static final long serialVersionUID = 2009207818653962679L;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("ico")
        private String ico;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("link")
        private String link;

        /**
         * Kept as the raw string; no getter here interprets it as a flag.
         */
        @SerializedName("top_disp")
        private String topDisp;

        @SerializedName("app_id")
        private String appId;

        public String getAppId() {
            return this.appId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getDescription() {
            return this.description;
        }

        public String getIco() {
            return this.ico;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public String getLink() {
            return this.link;
        }

        public String getTopDisp() {
            return this.topDisp;
        }
    }
}

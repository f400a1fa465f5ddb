/*
 * Holds the thumbnails returned by a thumbnail request. The loadJson override decodes the body
 * with JSONIC into a private wrapper bean and keeps the list found under its 'entry' property.
 */
package com.galratix.asdk.api;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import net.arnx.jsonic.JSON;

import org.apache.http.HttpResponse;

public class DmmThumbnailResponse extends DmmResponse<DmmThumbnailRequest> {

    private List<DmmThumbnail> thumbnails;

    public DmmThumbnailResponse(DmmThumbnailRequest sourceRequest, HttpResponse httpRes, Context context) throws IOException {
        super(sourceRequest, httpRes, context);
    }

    @Override
    protected void loadJson(String json) {
        // When the response is not a success nothing is decoded, and getThumbnails returns null.
        if (isSuccess()) {
            JsonObject jo = JSON.decode(json, JsonObject.class);
            this.thumbnails = jo.getEntry();
        }
    }

    public List<DmmThumbnail> getThumbnails() {
        return thumbnails;
    }

    /**
     * Gives JSONIC a bean whose setEntry receives the JSON 'entry' array.
     */
    private static class JsonObject {
        private List<DmmThumbnail> entry;

        public List<DmmThumbnail> getEntry() {
            return entry;
        }

        public void setEntry(List<DmmThumbnail> entry) {
            this.entry = entry;
        }
    }

}

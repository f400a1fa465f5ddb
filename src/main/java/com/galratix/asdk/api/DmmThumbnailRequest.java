/*
 * Describes a thumbnail API request. The path is built from a fixed 'thumbnail' segment, an app ID
 * and a joined list of pids, while size, format and adjustVga are carried in the parameter map
 * inherited from DmmRequest. getDmmResponse turns the HTTP reply into a DmmThumbnailResponse. pid
 * has no default, and setPid refuses null.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

import org.apache.http.HttpResponse;

public class DmmThumbnailRequest extends DmmRequest<DmmThumbnailResponse> {

    public static final String SIZE_SMALL = "small";

    public static final String SIZE_NORMAL = "normal";

    public static final String SIZE_LARGE = "large";

    public static final String SIZE_HUGE = "huge";

    private String appId = "@app";

    private List<String> pid;

    public DmmThumbnailRequest(DmmApi dmmApi) {
        super(dmmApi);
    }

    @Override
    protected String getJson() {
        return super.getJson();
    }

    @Override
    protected DmmThumbnailResponse getDmmResponse(HttpResponse httpResponse, Context context) {
        try {
            return new DmmThumbnailResponse(this, httpResponse, context);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while reading the reply becomes an unchecked RuntimeException, since
            // this override declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        uri.appendPath("thumbnail");
        // appendEncodedPath does no percent-encoding. With pid ['a', 'b'], the path ends in
        // thumbnail/@app/ followed by the pid list passed through Util.join with ',' as separator.
        uri.appendEncodedPath(this.appId);
        uri.appendEncodedPath(Util.join(this.pid, ","));
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<String> getPid() {
        return pid;
    }

    public void setPid(List<String> pid) {
        if (pid == null) {
            throw new InvalidParameterException();
        }
        this.pid = pid;
    }

    String getFormat() {
        return (String) getParameters().get("format");
    }

    void setFormat(String format) {
        getParameters().put("format", format);
    }

    public String getSize() {
        return (String) getParameters().get("size");
    }

    public void setSize(String size) {
        getParameters().put("size", size);
    }

    public boolean isAdjustVga() {
        String str = (String) getParameters().get("adjustVga");
        // Only the exact value 'on' counts; a missing entry means false.
        return str != null && str.equals("on");
    }

    public void setAdjustVga(boolean adjustVga) {
        if (adjustVga) {
            getParameters().put("adjustVga", "on");
        } else {
            // Turning the option off removes the key rather than storing another value, so the
            // parameter is absent from the request.
            getParameters().remove("adjustVga");
        }
    }

}

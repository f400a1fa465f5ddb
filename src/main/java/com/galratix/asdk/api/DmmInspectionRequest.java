/*
 * Builds an inspection request for user text. The path is inspection/appId, extended by a text id
 * when one is set, and the text itself is stored as the "data" entry of the parameters map.
 * Responses are wrapped as DmmInspectionResponse.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DmmInspectionRequest extends DmmRequest<DmmInspectionResponse> {
	/**
	 * Default Constructor
	 * 
	 * @param api Api that generates this request.
	 */
	public DmmInspectionRequest(DmmApi api) {
		super(api);
	}
	
	private String appId = "@app";
	/** Application ID for request. */
	public String getAppId() { return appId; }
	public void setAppId(String pid) { this.appId = pid; }
	
	private String textId;
	/** Text ID for request. */
	public String getTextId() { return textId; }
	public void setTextId(String textId) { this.textId = textId; } 

	@Override
	protected String getJson() {
		return super.getJson();
	}
	
	@Override
	protected DmmInspectionResponse getDmmResponse(HttpResponse response, Context context) {
		try {
			return new DmmInspectionResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	String getFormat() { return (String) getParameters().get("format"); }
	void setFormat(String format) { getParameters().put("format", format); }
	
	/** Text */
	public String getText() { return (String) getParameters().get("data"); }
	/**
	 * getText and setText share the "data" key, so the text is stored under that name and not
	 * under "text".
	 */
	public void setText(String text) { getParameters().put("data", text); }

	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("inspection");
		uri.appendEncodedPath(appId);
		// Example: the default appId "@app" with textId "t1" gives inspection/@app/t1; with no
		// textId the path ends at inspection/@app. Values are appended unescaped.
		if(textId != null) uri.appendEncodedPath(textId);
	}
}

/*
 * Builds a request that posts an activity. The activity set through setActivity is serialized as
 * the JSON body, and the path is assembled from guid, selector and an optional app id. Responses
 * are wrapped as DmmActivityResponse by getDmmResponse.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DmmActivityRequest extends DmmRequest<DmmActivityResponse> {
	/**
	 * Default Constructor
	 * 
	 * @param api Api that generates this request.
	 */
	public DmmActivityRequest(DmmApi api) {
		super(api);
	}
	
	private String guid = "@me";
	/** Guid for request. */
	public String getGuid() { return guid; }
	public void setGuid(String guid) { this.guid = guid; } 

	private String selector = "@self";
	/** Selector for request. */
	public String getSelector() { return selector; }
	public void setSelector(String selector) { this.selector = selector; }

	private String appId;
	/** Application ID for request. Omitted from the endpoint if null. */
	public String getAppId() { return appId; }
	public void setAppId(String pid) { this.appId = pid; }
	
	private DmmActivity activity;
	/** Activity Object to post. */
	public DmmActivity getActivity() { return activity; }
	public void setActivity(DmmActivity activity) { this.activity = activity; }

	@Override
	protected String getJson() {
		return getJsonEncoder().format(activity);
	}
	
	@Override
	protected DmmActivityResponse getDmmResponse(HttpResponse response, Context context) {
		try {
			return new DmmActivityResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrows the IOException from the response constructor as an unchecked exception, so
			// getDmmResponse declares no checked exception.
			throw new RuntimeException(e);
		}
	}
	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("activities");
		// appendEncodedPath adds each value unescaped. With the defaults and appId "@app", the
		// path becomes activities/@me/@self/@app; a null appId gives activities/@me/@self.
		uri.appendEncodedPath(guid);
		uri.appendEncodedPath(selector);
		if(appId != null) uri.appendEncodedPath(appId);
	}

}

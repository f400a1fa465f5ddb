/*
 * Builds an ignore list request whose path is ignorelist/guid/selector, with a target pid appended
 * when one is set. The paging values count and startIndex, and the format, live in the shared
 * parameters map rather than in fields, and the getters read them back from there. Responses are
 * wrapped as DmmIgnorelistResponse.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.core.util.Util;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DmmIgnorelistRequest extends DmmRequest<DmmIgnorelistResponse> {
	/**
	 * Default Constructor
	 * 
	 * @param api Api that generates this request.
	 */
	public DmmIgnorelistRequest(DmmApi api) {
		super(api);
	}
	
	/**
	 * Has no default, unlike selector, so callers set it before the endpoint is built.
	 */
	private String guid;
	/** Guid for request. */
	public String getGuid() { return guid; }
	public void setGuid(String guid) { this.guid = guid; } 

	private String selector = "@all";
	/** Selector for request. */
	public String getSelector() { return selector; }
	public void setSelector(String selector) { this.selector = selector; }

	private String pid;
	/** PID for request. */
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }
	
	/**
	 * Adds no body of its own and defers to the base request.
	 */
	@Override
	protected String getJson() {
		return super.getJson();
	}
	
	@Override
	protected DmmIgnorelistResponse getDmmResponse(HttpResponse response, Context context) {
		try {
			return new DmmIgnorelistResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	String getFormat() { return (String) getParameters().get("format"); }
	void setFormat(String format) { getParameters().put("format", format); }
	
	/** Number of Items per page. */
	public int getCount() { return Util.getInt(getParameters(), "count", 0); }
	public void setCount(int count) { getParameters().put("count", count); }

	/** Index of first person. */
	public int getStartIndex() { return Util.getInt(getParameters(), "startIndex", 0); }
	public void setStartIndex(int startIndex) { getParameters().put("startIndex", startIndex); }

	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("ignorelist");
		uri.appendEncodedPath(guid);
		uri.appendEncodedPath(selector);
		// Example: guid "@me", selector "@all" and pid "u1" give ignorelist/@me/@all/u1. Without a
		// pid the path stops at ignorelist/@me/@all. Segments are appended unescaped.
		if(pid != null) uri.appendEncodedPath(pid);
	}
}

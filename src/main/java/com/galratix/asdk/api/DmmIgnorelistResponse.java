/*
 * Decodes an ignore list reply into a list of DmmIgnorelistItem plus paging totals. loadJson
 * decodes the whole body into the private JsonObject. That object's entry setter receives the raw
 * JSON text of the "entry" field and decodes it only when it is an array. The totals and items are
 * then copied into this response, while a failed response leaves an empty list and zero totals.
 */
package com.galratix.asdk.api;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

import org.apache.http.HttpResponse;

public class DmmIgnorelistResponse extends DmmResponse<DmmIgnorelistRequest>{	
	
	public DmmIgnorelistResponse(DmmIgnorelistRequest sourceRequest, HttpResponse response, Context context) throws IOException {
		super(sourceRequest, response, context);
	}

	private List<DmmIgnorelistItem> ignorelist;
	/** Collection of ignore list items. */
	public List<DmmIgnorelistItem> getIgnorelist() { return ignorelist; }
	
	private int itemsPerPage;
	/** Number of Items per page. */
	public int getItemsPerPage() { return itemsPerPage; }

	private int totalResults;
	/** total results. */
	public int getTotalResults() { return totalResults; }
	private int startIndex;
	/** Index of first person. */
	public int getStartIndex() { return startIndex; }
	
	/**
	 * Holds the decoded top-level fields; JSONIC fills it through its setters.
	 */
	private static class JsonObject {
		private int totalResults;
		public int getTotalResults() { return totalResults; }
		public void setTotalResults(int totalResults) { this.totalResults = totalResults; }
		private int startIndex;
		public int getStartIndex() { return startIndex; }
		public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
		private int itemsPerPage;
		public int getItemsPerPage() { return itemsPerPage; }
		public void setItemsPerPage(int itemsPerPage) { this.itemsPerPage = itemsPerPage; }
		
		private List<DmmIgnorelistItem> entry = new ArrayList<DmmIgnorelistItem>();
		/** Entry Entries. */
		public List<DmmIgnorelistItem> getIgnorelist() { return entry; }
		/**
		 * serialized = true hands this setter the entry value as JSON text. Anything other than an
		 * array, such as a single object, is skipped, and entry stays the empty list it was
		 * initialised with.
		 */
		@JSONHint(name = "entry", serialized = true)
		public void setEntryJson(String json) {
			if (json != null) {
				json = json.trim();
				if (json.startsWith("[")) {
					ArrayList<DmmIgnorelistItem> list = (ArrayList<DmmIgnorelistItem>) JSON.decode(json, new TypeReference<ArrayList<DmmIgnorelistItem>>(){});
					this.entry = list;
				}
			}
	    }
	}
	
	@Override
	protected void loadJson(String json) {
		// Reset on every load so getIgnorelist returns an empty list rather than null when the
		// request failed.
		ignorelist = new ArrayList<DmmIgnorelistItem>();
		if (isSuccess()) {
			JsonObject o = JSON.decode(json, JsonObject.class);
			this.totalResults = o.getTotalResults();
			this.itemsPerPage = o.getItemsPerPage();
			this.startIndex = o.getStartIndex();
			List<DmmIgnorelistItem> list = o.getIgnorelist(); 
			if (list != null) {
					this.ignorelist.addAll(list);
				}
		}
	}
}

/*
 * Decodes an inspection reply into a list of DmmUserText. loadJson decodes the body into the
 * private JsonObject, whose entry setter takes the raw JSON text of "entry" and decodes it only
 * when it is an array. The decoded items are then copied into userTexts.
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

public class DmmInspectionResponse extends DmmResponse<DmmInspectionRequest> {	
	public DmmInspectionResponse(DmmInspectionRequest sourceRequest, HttpResponse response, Context context) throws IOException {
		super(sourceRequest, response, context);
	}

	private List<DmmUserText> userTexts;
	/** Collection of user texts. */
	public List<DmmUserText> getUserTexts() { return userTexts; }
	
	private static class JsonObject {
		/**
		 * Starts null and stays null when entry is absent or is not an array; loadJson checks for
		 * that before copying.
		 */
		private List<DmmUserText> entry;
		/** Entry Entries. */
		@JSONHint(name = "entry")
		public List<DmmUserText> getEntry() { return entry; }
		@JSONHint(name = "entry", serialized = true)
		public void setEntryJson(String json) {
			if (json != null) {
				json = json.trim();
				if (json.startsWith("[")) {
					ArrayList<DmmUserText> list = (ArrayList<DmmUserText>) JSON.decode(json, new TypeReference<ArrayList<DmmUserText>>(){});
					this.entry = list;
				}
			}
	    }
	}
	
	@Override
	protected void loadJson(String json) {
		// Reset first so getUserTexts returns an empty list after a failed request.
		userTexts = new ArrayList<DmmUserText>();
		if (isSuccess()) {
			JsonObject o = JSON.decode(json, JsonObject.class);
			List<DmmUserText> list = o.getEntry(); 
			if (list != null) {
					this.userTexts.addAll(list);
				}
		}
	}
}

/*
 * Response to a message post. loadJson ignores the body, so the object holds only the state kept
 * by the DmmResponse base class.
 */
package com.galratix.asdk.api;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DmmMessageResponse extends DmmResponse<DmmMessageRequest> {
	
	public DmmMessageResponse(DmmMessageRequest sourceRequest, HttpResponse response, Context context) throws IOException {
		super(sourceRequest, response, context);
	}

	@Override
	protected void loadJson(String json) {
		
	}
}

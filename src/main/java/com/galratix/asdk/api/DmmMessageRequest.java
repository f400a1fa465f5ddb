/*
 * Builds a request that posts a message. The DmmMessage set through setMessage is serialized as
 * the JSON body, and the path is messages/guid/messageCollectionId, which defaults to
 * messages/@me/@outbox. Responses are wrapped as DmmMessageResponse.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DmmMessageRequest extends DmmRequest<DmmMessageResponse> {
	/**
	 * Default Constructor
	 * 
	 * @param api Api that generates this request.
	 */
	public DmmMessageRequest(DmmApi api) {
		super(api);
	}
	
	private String guid = "@me";
	/** Guid for request. */
	public String getGuid() { return guid; }
	public void setGuid(String guid) { this.guid = guid; } 

	private String messageCollectionId = "@outbox";
	/** Message Collection Id for request. */
	public String getMessageCollectionId() { return messageCollectionId; }
	public void setMessageCollectionId(String messageCollectionId) { this.messageCollectionId = messageCollectionId; }

	private DmmMessage message;
	/** Message Object to post. */
	public DmmMessage getMessage() { return message; }
	public void setMessage(DmmMessage message) { this.message = message; }

	@Override
	protected String getJson() {
		return getJsonEncoder().format(message);
	}
	
	@Override
	protected DmmMessageResponse getDmmResponse(HttpResponse response, Context context) {
		try {
			return new DmmMessageResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrows the IOException from the response constructor as an unchecked exception, so
			// getDmmResponse declares no checked exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendPath("messages");
		uri.appendEncodedPath(guid);
		// Both segments are appended unescaped; for example, setGuid("u1") with the default
		// collection gives messages/u1/@outbox.
		uri.appendEncodedPath(messageCollectionId);
	}

}

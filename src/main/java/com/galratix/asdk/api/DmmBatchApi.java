package com.galratix.asdk.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for preconfigured requests. Each method only builds a request; none of them executes it.
 */
public class DmmBatchApi extends DmmApi {
	
	/**
	 * Package-private constructor, so instances can only be created inside this package.
	 */
	DmmBatchApi() {}
	
	/**
	 * Get Person by GUID.
	 * 
	 * @param pid The OpenSocial identifier of the person to fetch the data for. '@me' maps to the current user.
	 * @return People Request Instance.
	 */
	public DmmPeopleRequest requestPerson(String pid) {
		DmmPeopleRequest req = new DmmPeopleRequest(this);
		req.setGuid(pid);
		// "@self" targets the person given by pid itself. requestFriends uses "@friends" for that
		// person's friend list.
		req.setSelector("@self");
		return req;
	}

	/**
	 * Get Person Friend List.
	 * 
	 * @param pid The OpenSocial identifier of the person to fetch the data for. '@me' maps to the current user.
	 * @return People Request Instance.
	 */
	public DmmPeopleRequest requestFriends(String pid) {
		DmmPeopleRequest req = new DmmPeopleRequest(this);
		req.setGuid(pid);
		req.setSelector("@friends");
		return req;
	}
	
	/**
	 * Request consumer history.
	 * @param  pid OpenId to request history.
	 * @param  paymentId paymentId to request history.
	 * @return Insatance of payment request.
	 */
	public DmmPaymentRequest requestPayment(String pid, String paymentId) {
		DmmPaymentRequest req = new DmmPaymentRequest(this);
		// Reads a payment with GET. paymentId selects the record for the user given by pid.
		req.setMethod("GET");
		req.setGuid(pid);
		req.setSelector("@self");
		req.setAppId("@app");
		req.setPaymentId(paymentId);
		return req;
	}

	/**
	 * Request a user text.
	 * @param  userTextId id of the user text.
	 * @return Insatance of inspection request.
	 */
	public DmmInspectionRequest requestUserText(String userTextId) {
		DmmInspectionRequest req = new DmmInspectionRequest(this);
		req.setMethod("GET");
		req.setTextId(userTextId);
		req.setAppId("@app");
		return req;
	}

	/**
	 * Request ignore list.
	 * @param  pid for user.
	 * @param  startIndex index of first item.
	 * @param  count number of items.
	 * @return Insatance of ignorelist request.
	 */
	public DmmIgnorelistRequest requestIgnorelist(String pid, int startIndex, int count) {
		// startIndex and count go into the request parameters, not the path, and page the "@all"
		// listing.
		DmmIgnorelistRequest req = new DmmIgnorelistRequest(this);
		req.setMethod("GET");
		req.setGuid(pid);
		req.setSelector("@all");
		req.setStartIndex(startIndex);
		req.setCount(count);
		return req;
	}

	/**
	 * Check whether a user is ignored.
	 * @param pid for user.
	 * @param target for checked user.
	 * @return Insatance of ignorelist request.
	 */
	public DmmIgnorelistRequest checkIgnoredUserBy(String pid, String target) {
		// Same "@all" listing as requestIgnorelist, but target is appended as a final path segment
		// so only that user is checked. No paging values are set.
		DmmIgnorelistRequest req = new DmmIgnorelistRequest(this);
		req.setMethod("GET");
		req.setGuid(pid);
		req.setSelector("@all");
		req.setPid(target);
		return req;
	}

	/**
	 * get image url for user thumbnail.
	 * @param pid for user.
	 * @param size size of thumbnail.
	 * @param isAdjustVga boolean.
	 * @return instance of responce.
	 */
	public DmmThumbnailRequest requestThumbnail(String pid, String size, boolean isAdjustVga) {
		DmmThumbnailRequest req = new DmmThumbnailRequest(this);
		req.setAppId("@app");
		// The request takes a list of pids, so the single pid is wrapped in a one-element list.
		List<String> list = new ArrayList<String>();
		list.add(pid);
		req.setPid(list);
		req.setSize(size);
		req.setAdjustVga(isAdjustVga);
		return req;
	}

	/**
	 * message post api.
	 * @param title title of message.
	 * @param body body of message.
	 * @param recipients recipients of message.
	 * @param urls urls of message.
	 * @return instance of message request.
	 */
	public DmmMessageRequest postMessage(String title, String body, List<String> recipients, List<DmmUrl> urls) {
		// Uses the DmmMessageRequest defaults guid "@me" and collection "@outbox". The message
		// becomes the JSON body.
		DmmMessageRequest req = new DmmMessageRequest(this);
		req.setMethod("POST");
		DmmMessage message = new DmmMessage();
		message.setBody(body);
		message.setTitle(title);
		message.setRecipients(recipients);		
		message.setUrls(urls);		
		req.setMessage(message);
		return req;
	}
}

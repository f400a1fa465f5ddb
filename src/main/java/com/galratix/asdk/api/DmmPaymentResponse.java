/*
 * Turns a payment service reply into a list of DmmPayment. loadJson decodes the body into the
 * nested JsonObject only when the response reports success. That object receives the "entry" value
 * as JSON text and accepts either an array or a single object.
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

/**
 * Paymentサービスへのリクエストに対するレスポンス。
 */
public class DmmPaymentResponse extends DmmResponse<DmmPaymentRequest> {

	private List<DmmPayment> payments;

	public DmmPaymentResponse(DmmPaymentRequest dmmPaymentRequest,
			HttpResponse httpResponse, Context context) throws IOException {
		super(dmmPaymentRequest, httpResponse, context);
	}

	protected void loadJson(String json) {
		// On failure, payments stays null, so getPayments returns null rather than an empty list.
		if (isSuccess()) {
			JsonObject o = JSON.decode(json, JsonObject.class);
			this.payments = o.getEntry();
		}
	}

	/**
	 * Payment情報
	 * @return Payment情報
	 */
	public List<DmmPayment> getPayments() {
		return payments;
	}


	private static class JsonObject {

		private List<DmmPayment> entry;

		public JsonObject() {
		}

		public List<DmmPayment> getEntry() {
			return entry;
		}

		@JSONHint(name="entry", serialized=true)
		public void setEntryJson(String jsonString) {
			// If there is no entry, the list stays null.
			if (jsonString == null)
				return;

			jsonString = jsonString.trim();
			// An array such as "[{..},{..}]" decodes to two payments, and a single "{..}" is
			// wrapped into a one-element list.
			if (jsonString.startsWith("[")) {
				entry = JSON.decode(jsonString, new TypeReference<ArrayList<DmmPayment>>() {});
			} else {
				DmmPayment p = JSON.decode(jsonString, DmmPayment.class);
				entry = new ArrayList();
				entry.add(p);
			}
		}
	}


}

/*
 * Builds a one-item payment from eight ActionScript arguments, posts it through the SDK on a
 * worker thread and waits for the response. The response code and error message go to
 * GetLastResponseCode and GetLastErrorMessage. On success, the first payment in the response is
 * kept in a static field that getLastPayment returns. A status event tells ActionScript whether
 * preparation succeeded, and a PaymentResult object carries the payment id and status back.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmPaymentItem;
import com.galratix.asdk.api.DmmPaymentRequest;
import com.galratix.asdk.api.DmmPaymentResponse;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PreparePaymentAsync implements FREFunction {

	private FREContext context;
	/**
	 * Static so other code can read the result after this call returns; it is reset at the start
	 * of every call, so it is non-null only after the latest call succeeded.
	 */
	private static DmmPayment lastPayment;
	private static DmmPaymentResponse lastResponse;

	public static DmmPayment getLastPayment() {
	  return lastPayment;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
	  Log.d("dmm", "dmm payment start");
	  final DmmPayment payment;
	  final Activity currentActivity;

	  try {
		this.context = context;
		// Cleared before any step can fail, so a failed call never leaves the previous payment
		// visible.
		lastResponse = null;
		lastPayment = null;

	    payment = new DmmPayment();
	    // Argument order is fixed: callback URL, message, item id, item name, unit price,
	    // quantity, image URL, description; a short array throws and the call returns null.
	    String callBackUrl = args[0].getAsString();
	    String message = args[1].getAsString();
	    Log.d("dmm callback url", callBackUrl);
	    Log.d("dmm message", message);
	    payment.setCallbackUrl(callBackUrl);
	    payment.setMessage(message);

	    DmmPaymentItem paymentItem = new DmmPaymentItem();
	    String itemId = args[2].getAsString();
	    String itemName = args[3].getAsString();
	    int unitPrice = args[4].getAsInt();
	    int quantity = args[5].getAsInt();
	    String imageUrl = args[6].getAsString();
	    String description = args[7].getAsString();

	    Log.d("dmm itemId", itemId);
	    Log.d("dmm itemName", itemName);
	    Log.d("dmm unitPrice", String.format("%d", unitPrice));
	    Log.d("dmm quantity", String.format("%d", quantity));
	    Log.d("dmm imageUrl", imageUrl);
	    Log.d("dmm description", description);

	    paymentItem.setItemId(itemId);
	    paymentItem.setItemName(itemName);
	    paymentItem.setUnitPrice(unitPrice);
	    paymentItem.setQuantity(quantity);
	    paymentItem.setImageUrl(imageUrl);
	    paymentItem.setDescription(description);

	    // The item is added to the list the payment already holds, not set as a new list.
	    payment.getPaymentItems().add(paymentItem);
	    // The activity is read here, on the calling thread, and captured for the worker's request.
	    currentActivity = this.context.getActivity();
	    Log.d("current activity name", currentActivity.getClass().getName());
	  } catch (Exception ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.flush();
	    android.util.Log.e("DMM Payment Error", sw.toString());
	    return null;
	  }

	  try {
	    // The request runs on another thread, but get() blocks the caller until it finishes, so
	    // the call is synchronous from ActionScript's view. Its thread ends with the request.
	    ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<DmmPaymentResponse> future_res = executor.submit(new Callable<DmmPaymentResponse>() {

		  public DmmPaymentResponse call() throws Exception {
		    DmmPaymentRequest req = DmmApi.getRequestApi().postPayment(payment);
		    Log.d("dmm request", req.toString());
		    return req.execute(currentActivity);
		  }

		});
		// shutdown does not cancel the submitted task; the single worker runs it and then stops.
		executor.shutdown();
		lastResponse = future_res.get();
	    Log.d("dmm response", lastResponse.toString());
	    Log.d("dmm response isSuccess", lastResponse.isSuccess() ? "True" : "False");
		// Recorded before branching, so both outcomes leave the code and message for the getter
		// functions.
		GetLastResponseCode.setResponseCode(lastResponse.getResponseCode());
		GetLastErrorMessage.setErrorMessage(lastResponse.getErrorMessage());

        FREObject[] freArgs = new FREObject[2];
		if (lastResponse.isSuccess()) {
			// Only the first payment in the response is kept and returned.
			lastPayment = lastResponse.getPayments().get(0);
			this.context.dispatchStatusEventAsync("payment_prepare_success", "dmm_extension_event");
		    freArgs[0] = FREObject.newObject(lastPayment.getPaymentId());
		    freArgs[1] = FREObject.newObject(lastPayment.getStatus());
		} else {
			this.context.dispatchStatusEventAsync("payment_prepare_failure", "dmm_extension_event");
		    // A failed response still returns an object, with an empty id and status 0, so
		    // ActionScript gets a PaymentResult either way.
		    freArgs[0] = FREObject.newObject("");
		    freArgs[1] = FREObject.newObject(0);
		}
	    // Creates an ActionScript instance of the named class, passing the two values as
	    // constructor arguments.
	    return FREObject.newObject("com.galratix.asdk.air.entities.PaymentResult", freArgs);
	  } catch (Exception ex) {
        if (ex instanceof ExecutionException) {
          // The request failed: there is no response code, and its error is the last one.
          GetLastResponseCode.setResponseCode(0);
          GetLastErrorMessage.setErrorMessage(ex.getCause().toString());
        }
        // Other exceptions, such as an interrupted wait or a failed object creation, leave the
        // previous code and message unchanged; every path through here returns null.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.flush();
	    android.util.Log.e("DMM Payment Error", sw.toString());
	    try {
	      return null;
	    } catch (Exception e) {
	      return null;
	    }
	  }
	}

}

/*
 * Looks up one payment by platform user id and payment id through the batch API and returns that
 * payment's status as a bare value rather than an entity object. The request runs on its own
 * executor thread while this call blocks on the result. The reply's response code and error
 * message are then recorded through GetLastResponseCode and GetLastErrorMessage.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmPaymentResponse;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetPaymentStatusAsync implements FREFunction {

  public FREObject call(FREContext freContext, FREObject[] args) {
    Log.d("dmm", "dmm payment reqeust start");
    FREObject result = null;
    try {
      final Activity activity = freContext.getActivity();
      // 引数
      final String platformUserId = args[0].getAsString();
      final String paymentId = args[1].getAsString();
      ExecutorService exec = Executors.newSingleThreadExecutor();
      Callable<DmmPaymentResponse> task = new Callable<DmmPaymentResponse>() {
        @Override
        public DmmPaymentResponse call() throws Exception {
          // create request instance
          return DmmApi.getBatchApi().requestPayment(platformUserId, paymentId).execute(activity);
        }
      };
      Future<DmmPaymentResponse> future = exec.submit(task);
      exec.shutdown();
      // This blocks until execute returns. An exception inside the task arrives here wrapped in an
      // ExecutionException, and the catch turns it into response code 0 and the cause's text.
      DmmPaymentResponse res = future.get();
      // Get response code
      GetLastResponseCode.setResponseCode(res.getResponseCode());
      // Get error message
      GetLastErrorMessage.setErrorMessage(res.getErrorMessage());
      if (res.isSuccess()) {
        // Only the first payment is read. An empty list throws here, so the call returns null
        // while the code and message just stored stay in place.
        DmmPayment rs = res.getPayments().get(0);
        result = FREObject.newObject(rs.getStatus());
      }
    } catch (Exception ex) {
      if (ex instanceof ExecutionException) {
        // The request failed: there is no response code, and its error is the last one.
        GetLastResponseCode.setResponseCode(0);
        GetLastErrorMessage.setErrorMessage(ex.getCause().toString());
      }
      StringWriter error = new StringWriter();
      PrintWriter out = new PrintWriter(error);
      ex.printStackTrace(out);
      out.flush();
      android.util.Log.e("DMM Payment Error", error.toString());
    }
    return result;
  }
}

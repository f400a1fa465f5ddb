/*
 * Fetches one user text by id through the request API and returns only its status, as a bare value
 * rather than a UserText object. The request runs on a single-thread executor while this call
 * blocks on the result. The reply's response code and error message are recorded, and on any
 * exception the result stays null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmInspectionResponse;
import com.galratix.asdk.api.DmmUserText;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetUserTextStatusAsync implements FREFunction {

  public FREObject call(FREContext freContext, FREObject[] args) {
    FREObject result = null;
    try {
      final Activity activity = freContext.getActivity();

      // 引数
      final String textId = args[0].getAsString();

      ExecutorService exec = Executors.newSingleThreadExecutor();
      Callable<DmmInspectionResponse> task = new Callable<DmmInspectionResponse>() {
        @Override
        public DmmInspectionResponse call() throws Exception {
          // create request instance
          return DmmApi.getRequestApi().requestUserText(textId).execute(activity);
        }
      };

      Future<DmmInspectionResponse> future = exec.submit(task);
      exec.shutdown();
      // get() rethrows a task failure as an ExecutionException, which the catch handles by storing
      // code 0 and the cause's text.
      DmmInspectionResponse res = future.get();

      // Get response code
      GetLastResponseCode.setResponseCode(res.getResponseCode());
      // Get error message
      GetLastErrorMessage.setErrorMessage(res.getErrorMessage());

      if (res.isSuccess()) {
        DmmUserText userText = res.getUserTexts().get(0);
        // A reply that is not a success skips this, so null is returned even though a response
        // code was stored.
        result = FREObject.newObject(userText.getStatus());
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
      android.util.Log.e("DMM Inspection Error", error.toString());
    }
    return result;
  }
}

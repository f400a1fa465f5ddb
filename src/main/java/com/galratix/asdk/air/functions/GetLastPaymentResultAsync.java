/*
 * Reads the last payment recorded by StartPaymentAsync on a single background thread, waits for
 * it, and returns a PaymentResult with its id and status. With no payment recorded it returns an
 * empty id and status 0.
 */
package com.galratix.asdk.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetLastPaymentResultAsync implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        Log.d("dmm", "dmm payment start");
        FREObject result = null;

        try {

            // The read is done on a new single-thread executor and the caller blocks on get, so
            // the call is synchronous.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            Future<DmmPayment> futureResult = executor.submit(new Callable<DmmPayment>() {

                @Override
                public DmmPayment call() throws Exception {
                    return StartPaymentAsync.getLastPayment();
                }
            });

            executor.shutdown();
            final DmmPayment payment = futureResult.get();

            FREObject[] params = new FREObject[2];
            // The no-payment fallback of "" and 0 keeps the PaymentResult constructor supplied
            // with both arguments.
            if (payment != null) {
                params[0] = FREObject.newObject(payment.getPaymentId());
                params[1] = FREObject.newObject(payment.getStatus());

            } else {
                params[0] = FREObject.newObject("");
                params[1] = FREObject.newObject(0);
            }

            result = FREObject.newObject("com.galratix.asdk.air.entities.PaymentResult", params);

        } catch (Exception ex) {

            result = null;
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            android.util.Log.e("DMM Payment Error", sw.toString());
        }

        return result;
    }

}

/*
 * Starts checkout for a payment prepared earlier by PreparePaymentAsync, but only when the id
 * passed from the AIR side matches that payment's id. The prepared payment is copied into a static
 * field that getLastPayment exposes. Errors, such as having no prepared payment, are logged and
 * never returned.
 */
package com.galratix.asdk.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StartPaymentAsync implements FREFunction
{
	/**
	 * Shared by all instances and replaced on each call, even when the ids differ and no dialog
	 * opens.
	 */
	private static DmmPayment lastPayment;
	
	public static DmmPayment getLastPayment() {
		return lastPayment;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("dmm", "dmm payment start");
		try {
			//作成済みのPaymentIDを取得する
			String paymentId = args[0].getAsString();
			Log.d("dmm payment id", paymentId);
			
			//準備済みの決済を取得する
			lastPayment = PreparePaymentAsync.getLastPayment();
			Log.d("dmm payment id", lastPayment.getPaymentId());
			
			//同じIDなら決済を開始
			if(lastPayment.getPaymentId().equals(paymentId)) {
				lastPayment.openTransactionDialog(context.getActivity());
			}
		} catch (Exception ex) {
			//エラー処理にする
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			android.util.Log.e("DMM Payment Error", sw.toString());		
			
		}
		return null;
	}
}

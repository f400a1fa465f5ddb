package com.galratix.asdk.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;

/**
 * Reports a spend of args[0] (the price) to AIAD for every configured spend event ID. Always
 * returns null.
 */
public class AiadSpendAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// A missing argument or a failed conversion is caught and printed, and ActionScript
			// still gets null.
			AiadSdkWrapper.spend(args[0].getAsInt());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}

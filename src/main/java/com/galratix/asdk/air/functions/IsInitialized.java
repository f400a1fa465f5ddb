/*
 * Returns to ActionScript whether the SDK has been initialized, as a Boolean object, or null if
 * that object can't be created.
 */
package com.galratix.asdk.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmSdk;

public class IsInitialized implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			boolean isInitialized = DmmSdk.isInitialized();
			result = FREObject.newObject(isInitialized);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

}

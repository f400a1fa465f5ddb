package com.galratix.asdk.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmSdk;

/**
 * Opens the invite page; the recipients arrive later as the "invite_*" status events. Always
 * returns null.
 */
public class OpenInviteDialog implements FREFunction {

	/**
	 * Failures are only printed to stderr, so the caller sees the same null whether or not the
	 * page opened.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			DmmSdk.openInviteDialog(context.getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}

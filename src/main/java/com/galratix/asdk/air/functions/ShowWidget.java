/*
 * Makes Initialize's shared widget visible; Initialize.widget must already be assigned, or this
 * call throws.
 */
package com.galratix.asdk.air.functions;

import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowWidget implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Initialize.widget.setVisibility(View.VISIBLE);
		return null;
	}

}

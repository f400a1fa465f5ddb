/*
 * Hides the widget held in Initialize.widget by making it invisible, which keeps its layout space,
 * and returns null to ActionScript. Initialize.widget must be set first, or this throws.
 */
package com.galratix.asdk.air.functions;

import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.core.Log;

public class HideWidget implements FREFunction {

  public FREObject call(FREContext context, FREObject[] args) {
    Log.d("dmm", "add dmm widget start hide");
    Initialize.widget.setVisibility(View.INVISIBLE);
    Log.d("dmm", "add dmm widget finish hide");
    return null;
  }

}

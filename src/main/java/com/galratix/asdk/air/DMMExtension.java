package com.galratix.asdk.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DMMExtension implements FREExtension {

	/**
	 * Shared by every createContext call and read directly by DMMContext to dispatch events.
	 */
	public static FREContext context;
	
	@Override
	public FREContext createContext(String contextType) {
		// One context lives at a time; later calls return it whatever context type string is
		// passed, until it is disposed.
		if(DMMExtension.context == null){
			DMMExtension.context = new DMMContext();
		}
		return DMMExtension.context;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}

// Stand-in for the Adobe AIR runtime's FREExtension (stubs/).
package com.adobe.fre;

public interface FREExtension {

	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}

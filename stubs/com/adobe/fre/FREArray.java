// Stand-in for the Adobe AIR runtime's FREArray (stubs/): an ActionScript Vector or Array.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject {

	private final List<FREObject> elements = new ArrayList<FREObject>();

	private FREArray(String elementClassName) {
		super(null, "Vector.<" + elementClassName + ">", null);
	}

	public static FREArray newArray(String classname, int numElements, boolean fixed) {
		FREArray array = new FREArray(classname);
		for (int i = 0; i < numElements; i++) {
			array.elements.add(null);
		}
		return array;
	}

	public long getLength() {
		return elements.size();
	}

	public FREObject getObjectAt(long index) {
		return elements.get((int) index);
	}

	public void setObjectAt(long index, FREObject value) {
		while (elements.size() <= index) {
			elements.add(null);
		}
		elements.set((int) index, value);
	}

	@Override
	public String toString() {
		return getClassName() + elements;
	}
}

// Stand-in for the Adobe AIR runtime's FREObject (stubs/): an ActionScript value held on the Java
// side, with the members the extension calls and setProperty for the host that builds arguments.
package com.adobe.fre;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FREObject {

	private final Object value;
	private final String className;
	private final FREObject[] constructorArgs;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	protected FREObject(Object value, String className, FREObject[] constructorArgs) {
		this.value = value;
		this.className = className;
		this.constructorArgs = constructorArgs;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value, "String", null);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value, "int", null);
	}

	public static FREObject newObject(double value) {
		return new FREObject(value, "Number", null);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value, "Boolean", null);
	}

	public static FREObject newObject(String className, FREObject[] constructorArgs) {
		return new FREObject(null, className, constructorArgs == null ? null : constructorArgs.clone());
	}

	public String getAsString() {
		return (String) value;
	}

	public int getAsInt() {
		return ((Number) value).intValue();
	}

	public boolean getAsBool() {
		return (Boolean) value;
	}

	public FREObject getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, FREObject property) {
		properties.put(name, property);
	}

	public String getClassName() {
		return className;
	}

	public FREObject[] getConstructorArgs() {
		return constructorArgs;
	}

	@Override
	public String toString() {
		if (constructorArgs != null) {
			return className + Arrays.toString(constructorArgs);
		}
		return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
	}
}

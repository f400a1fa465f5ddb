/*
 * An event that pairs a screen's class type with an event type, both fixed ints, and carries a
 * mutable map of parameters.
 */
package com.galratix.asdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * DMM SDKの画面(クラスタイプ)で起きたイベント(イベントタイプ)とそのパラメータです。<br>
 */
public class TaskEvent {

	private final int classType;
	private final int eventType;
	/**
	 * The event owns this HashMap, and getParameters returns the map itself rather than a copy, so
	 * callers fill it in place.
	 */
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public TaskEvent(int classType, int eventType) {
		this.classType = classType;
		this.eventType = eventType;
	}

	public int getClassType() {
		return classType;
	}

	public int getEventType() {
		return eventType;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		// The parameters are left out, so the string shows only the two codes, for example
		// TaskEvent[classType=2, eventType=5].
		return "TaskEvent[classType=" + classType + ", eventType=" + eventType + "]";
	}
}

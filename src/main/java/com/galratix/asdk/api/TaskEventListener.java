package com.galratix.asdk.api;

/**
 * DMM SDKのタスクイベントを受け取るリスナーです。<br>
 */
public interface TaskEventListener {

	/**
	 * タスクイベントを受け取ります。<br>
	 *
	 * @param event タスクイベント
	 */
	void onEvent(TaskEvent event);
}

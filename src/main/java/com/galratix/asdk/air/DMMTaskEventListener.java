/*
 * Turns SDK task events into ActionScript status events. onEvent decodes the numeric class and
 * event types into a name such as "PAYMENT.CLOSE" and logs it with every parameter and any
 * exception stack trace. It passes the name to dispatchAsyncEvent, which first sends "DMM." plus
 * the name, then picks a second event from the name. For a splash error it also posts an error log
 * line to run on the handler's thread.
 */
package com.galratix.asdk.air;

import android.os.Handler;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * ActionScriptへイベント通知するリスナ
 * 
 */
public class DMMTaskEventListener implements TaskEventListener {
	/** 非同期に実行するためのハンドラ */
	private Handler handler = new Handler();

	/**
	 * Receives every dispatched status event; dispatchAsyncEvent uses it without a null check, so
	 * the constructor must be given a non-null context.
	 */
	private FREContext context = null;

	/**
	 * コンストラクタ
	 * @param handler 非同期に実行するためのハンドラ
	 * @param context 送信先コンテキスト
	 */
	public DMMTaskEventListener(Handler handler, FREContext context) {
		this.handler = handler;
		this.context = context;
	}

	/*
	 * (非 Javadoc)
	 * @see com.galratix.asdk.api.TaskEventListener#onEvent(com.galratix.asdk.api.TaskEvent)
	 */
	@Override
	public void onEvent(final TaskEvent event) {
		// SPLASH.ERROR
		if (event.getClassType() == 272) {
			// Class 272 with event 260 is SPLASH.ERROR per the tables below. The log line is
			// posted to the handler, so it runs later on that handler's thread, and the exception
			// message is appended only when "__EXCEPTION" is present.
			if (event.getEventType() == 260) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						StringBuilder text = new StringBuilder("SDKの初期化に失敗しました");
						Exception e = (Exception) event.getParameters().get("__EXCEPTION");
						if (e != null) {
							text.append("\n");
							text.append(e.getMessage());
						}
						Log.e("DMM ASDK ERROR", text.toString());
					}
				});
			}
		}

		String className;
		// Unmapped numbers keep their value in the name: class 300 with event 257 becomes
		// "UNKNOWN(300).OPEN".
		switch (event.getClassType()) {
		case 262:
			className = "INQUIRY";
			break;
		case 258:
			className = "INVITE";
			break;
		case 273:
			className = "MAIN_MENU";
			break;
		case 259:
			className = "PAYMENT";
			break;
		case 263:
			className = "POINT";
			break;
		case 257:
			className = "PROFILE";
			break;
		case 260:
			className = "SETTING";
			break;
		case 272:
			className = "SPLASH";
			break;
		case 261:
			className = "SUPPORT";
			break;
		default:
			className = "UNKNOWN(" + event.getClassType() + ")";
			break;
		}
		String eventName;
		switch (event.getEventType()) {
		case 259:
			eventName = "CANCEL";
			break;
		case 258:
			eventName = "CLOSE";
			break;
		case 261:
			eventName = "DESTROY";
			break;
		case 260:
			eventName = "ERROR";
			break;
		case 257:
			eventName = "OPEN";
			break;
		default:
			eventName = "UNKNOWN(" + event.getEventType() + ")";
			break;
		}
		com.galratix.asdk.core.Log.d("TASK EVENT", className + "." + eventName);
		// Dispatch happens before the parameter and stack trace logging, so the status events are
		// already queued when the debug lines appear.
		dispatchAsyncEvent(className + "." + eventName, event);
		for (Map.Entry<String, Object> entry : event.getParameters().entrySet()) {
			com.galratix.asdk.core.Log.d("TASK EVENT", "\t" + entry.getKey() + " => " + entry.getValue());
		}

		// Any "__EXCEPTION" parameter is cast to Exception and its full stack trace is written to
		// the debug log.
		Exception e = (Exception) event.getParameters().get("__EXCEPTION");
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			com.galratix.asdk.core.Log.d("TASK EVENT", "Exception: \n" + sw.toString());
		}
	}
	
	private void dispatchAsyncEvent(String event_id, TaskEvent event){

		// This first event is always sent, whatever the name, with the event's toString text as
		// the level.
		context.dispatchStatusEventAsync("DMM." + event_id, event.toString());
		com.galratix.asdk.core.Log.d("dmm_event", event_id + " / " + event.toString());
		
		// Splash names are matched exactly, but PAYMENT and INVITE by substring. So
		// "PAYMENT.UNKNOWN(262)" enters the payment branch, matches none of its four names, and
		// sends no second event.
		if ( event_id.equals( "SPLASH.ERROR")) {
			context.dispatchStatusEventAsync("unauthorized", "dmm_extension_event");
		} else if ( event_id.equals( "SPLASH.CLOSE")) {
			context.dispatchStatusEventAsync("authorized", "dmm_extension_event");
		} else if ( event_id.equals( "SPLASH.DESTROY")) {
			context.dispatchStatusEventAsync("splash_destroy", "dmm_extension_event");	
		} else if ( event_id.contains( "PAYMENT")) {

			// The payment value is cast to String, so it must be a String or null. An absent
			// "__RESULT" or a null map leaves "no paymentID".
			String payment_id = "no paymentID";
			Map<String, Object> param = event.getParameters();
			if ( param != null) {
				if ( param.containsKey("__RESULT")) {
					payment_id = (String)param.get("__RESULT");
				} else {
					payment_id = "no paymentID";
				}
			}

			if ( event_id.equals( "PAYMENT.OPEN")) {
				context.dispatchStatusEventAsync("payment_open", payment_id);
			} else if ( event_id.equals( "PAYMENT.CLOSE")) {
				context.dispatchStatusEventAsync("payment_close", payment_id);	
			} else if ( event_id.equals( "PAYMENT.CANCEL")) {
				context.dispatchStatusEventAsync("payment_cancel", payment_id);	
			} else if ( event_id.equals( "PAYMENT.DESTROY")) {
				context.dispatchStatusEventAsync("payment_destroy", payment_id);
			}
		} else if ( event_id.contains( "INVITE")) {
			// The invite value goes through toString, so any type is accepted, and the id stays
			// empty when "__RESULT" is absent.
			String id = "";
			Map<String, Object> param = event.getParameters();
			if ( param != null) {
				if ( param.containsKey("__RESULT")) {
					id = param.get("__RESULT").toString();
				}
			}
			if ( event_id.equals( "INVITE.OPEN")) {
				context.dispatchStatusEventAsync("invite_open", id);
			} else if ( event_id.equals( "INVITE.CLOSE")) {
				context.dispatchStatusEventAsync("invite_close", id);	
			} else if ( event_id.equals( "INVITE.CANCEL")) {
				context.dispatchStatusEventAsync("invite_cancel", id);	
			} else if ( event_id.equals( "INVITE.DESTROY")) {
				context.dispatchStatusEventAsync("invite_destory", id);	
			}
		}else {
			// Every other name falls here, including "SPLASH.OPEN" and "PROFILE.OPEN": it sends
			// "unknown" at level "dmm_extension_event".
			context.dispatchStatusEventAsync("unknown", "dmm_extension_event");
		}
	}
}

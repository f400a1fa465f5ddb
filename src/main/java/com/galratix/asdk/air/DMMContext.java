/*
 * Connects an AIR native extension to Android. On construction the context registers with the AIR
 * activity wrapper for activity results and lifecycle changes. It hands AIR a table of
 * ActionScript-callable functions. Results from the guest upgrade request are turned into status
 * events with level "dmm_guest_upgrade", and lifecycle and configuration callbacks do nothing.
 * Dispose unregisters both listeners and clears the static DMMExtension.context, so that
 * DMMExtension.createContext builds a fresh context afterward.
 */
package com.galratix.asdk.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galratix.asdk.air.functions.AddWidget;
import com.galratix.asdk.air.functions.AiadSpendAsync;
import com.galratix.asdk.air.functions.CheckBlacklistAsync;
import com.galratix.asdk.air.functions.CheckBlacklistBatchAsync;
import com.galratix.asdk.air.functions.DeleteUserTextAsync;
import com.galratix.asdk.air.functions.GetBlacklistAsync;
import com.galratix.asdk.air.functions.GetBlacklistBatchAsync;
import com.galratix.asdk.air.functions.GetCurrentUserAsync;
import com.galratix.asdk.air.functions.GetDmmMenuInfoAsync;
import com.galratix.asdk.air.functions.GetFriendsAsync;
import com.galratix.asdk.air.functions.GetFriendsBatchAsync;
import com.galratix.asdk.air.functions.GetLastErrorMessage;
import com.galratix.asdk.air.functions.GetLastPaymentResultAsync;
import com.galratix.asdk.air.functions.GetLastResponseCode;
import com.galratix.asdk.air.functions.GetMakeRequestAsync;
import com.galratix.asdk.air.functions.GetPaymentStatusAsync;
import com.galratix.asdk.air.functions.GetThumbnailAsync;
import com.galratix.asdk.air.functions.GetThumbnailBatchAsync;
import com.galratix.asdk.air.functions.GetUserBatchAsync;
import com.galratix.asdk.air.functions.GetUserTextAsync;
import com.galratix.asdk.air.functions.GetUserTextBatchAsync;
import com.galratix.asdk.air.functions.GetUserTextStatusAsync;
import com.galratix.asdk.air.functions.HideWidget;
import com.galratix.asdk.air.functions.Initialize;
import com.galratix.asdk.air.functions.IsInitialized;
import com.galratix.asdk.air.functions.OpenInviteDialog;
import com.galratix.asdk.air.functions.PreparePaymentAsync;
import com.galratix.asdk.air.functions.RegisterActivityAsync;
import com.galratix.asdk.air.functions.RegisterMessageAsync;
import com.galratix.asdk.air.functions.RegisterMessageBatchAsync;
import com.galratix.asdk.air.functions.RegisterUserTextAsync;
import com.galratix.asdk.air.functions.ShowWidget;
import com.galratix.asdk.air.functions.StartDmmMenuAsync;
import com.galratix.asdk.air.functions.StartPaymentAsync;
import com.galratix.asdk.air.functions.UpdateUserTextAsync;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.util.HashMap;
import java.util.Map;

public class DMMContext extends FREContext implements ActivityResultCallback, StateChangeCallback {

	/**
	 * Kept so dispose can remove the same listeners it added. It is set to null there, so a second
	 * dispose skips the removal.
	 */
	private AndroidActivityWrapper activityWrapper = null;

	public DMMContext() {
		super();
		// Registering in the constructor means each new context receives activity results and
		// state changes from the moment it exists until dispose.
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		activityWrapper.addActivityResultListener(this);
		activityWrapper.addActivityStateChangeListner(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent or a missing extra leaves -1, which then goes through the switch like any
		// returned code.
		int retCode = -1;

		// Only the guest upgrade request code is handled. Other request codes, and any result code
		// other than RESULT_OK, dispatch nothing.
		if (requestCode == AppStoreUtil.RequestCode.GUEST_UPGRADE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					retCode = data.getIntExtra("extrakeyResultCode", -1);
				}
				// Events go through DMMExtension.context, not this, so they reach whichever
				// context the extension currently stores; the event code names the outcome and the
				// level is always "dmm_guest_upgrade".
				switch (retCode) {
				case AppStoreUtil.ResultCode.CANCEL:
					DMMExtension.context.dispatchStatusEventAsync("dialog_close", "dmm_guest_upgrade");
					break;
				case AppStoreUtil.ResultCode.Register.ALREADY_MEMBER:
					DMMExtension.context.dispatchStatusEventAsync("already_member", "dmm_guest_upgrade");
					break;
				case AppStoreUtil.ResultCode.Register.RECEIVED_AUTHORIZED_FORM_SUCCESS:
					DMMExtension.context.dispatchStatusEventAsync("received_authorized_form_success", "dmm_guest_upgrade");
					break;
				case AppStoreUtil.ResultCode.Register.RECEIVED_AUTHORIZED_FORM_ERROR:
					DMMExtension.context.dispatchStatusEventAsync("received_authorized_form_error", "dmm_guest_upgrade");
					break;
				case AppStoreUtil.ResultCode.Register.RECEIVED_WEBVIEW_ERROR:
					DMMExtension.context.dispatchStatusEventAsync("received_webview_error", "dmm_guest_upgrade");
					break;
				case AppStoreUtil.ResultCode.Register.LOGIN_SCREEN:
					DMMExtension.context.dispatchStatusEventAsync("login_screen", "dmm_guest_upgrade");
					break;
				default :
					// Codes not listed are sent as their decimal text, so a returned 7 is
					// dispatched as the code "7".
					DMMExtension.context.dispatchStatusEventAsync(String.valueOf(retCode), "dmm_guest_upgrade");
					break;
				}
			}
		}
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// Every listed state just breaks, so lifecycle changes have no effect on this context.
		switch(state){
			case STARTED: {
				break;
			}
			case RESTARTED: {
				break;
			}
			case RESUMED: {
				break;
			}
			case PAUSED: {
				break;
			}
			case STOPPED: {
				break;
			}
			case DESTROYED: {
				break;
			}
		}
	}

	/**
	 * Configuration changes are ignored; nothing here depends on orientation or locale.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each key must match the exact name the ActionScript side passes to call(), or that call
		// finds no function. A new map with new function objects is built each time this runs.
		HashMap<String, FREFunction> functions = new HashMap<String, FREFunction>();

		functions.put("initialize", new Initialize());
		functions.put("isInitialized", new IsInitialized());

		functions.put("showWidget", new ShowWidget());
		functions.put("hideWidget", new HideWidget());
		functions.put("addWidget", new AddWidget());
		functions.put("openInviteDialog", new OpenInviteDialog());

		functions.put("getLastResponseCode", new GetLastResponseCode());
		functions.put("getLastErrorMessage", new GetLastErrorMessage());

		functions.put("getDmmMenuInfoAsync", new GetDmmMenuInfoAsync());
		functions.put("startDmmMenuAsync", new StartDmmMenuAsync());

		functions.put("getCurrentUserAsync", new GetCurrentUserAsync());
		functions.put("getUserBatchAsync", new GetUserBatchAsync());
		functions.put("getFriendsAsync", new GetFriendsAsync());
		functions.put("getFriendsBatchAsync", new GetFriendsBatchAsync());

		functions.put("preparePaymentAsync", new PreparePaymentAsync());
		functions.put("startPaymentAsync", new StartPaymentAsync());
		functions.put("getPaymentStatusAsync", new GetPaymentStatusAsync());
		functions.put("getLastPaymentResultAsync", new GetLastPaymentResultAsync());

		functions.put("registerUserTextAsync", new RegisterUserTextAsync());
		functions.put("getUserTextStatusAsync", new GetUserTextStatusAsync());
		functions.put("getUserTextAsync", new GetUserTextAsync());
		functions.put("getUserTextBatchAsync", new GetUserTextBatchAsync());
		functions.put("updateUserTextAsync", new UpdateUserTextAsync());
		functions.put("deleteUserTextAsync", new DeleteUserTextAsync());

		functions.put("getBlacklistAsync", new GetBlacklistAsync());
		functions.put("getBlacklistBatchAsync", new GetBlacklistBatchAsync());
		functions.put("checkBlacklistAsync", new CheckBlacklistAsync());
		functions.put("checkBlacklistBatchAsync", new CheckBlacklistBatchAsync());

		functions.put("registerMessageAsync", new RegisterMessageAsync());
		functions.put("registerMessageBatchAsync", new RegisterMessageBatchAsync());
		functions.put("registerActivityAsync", new RegisterActivityAsync());

		functions.put("getThumbnailAsync", new GetThumbnailAsync());
		functions.put("getThumbnailBatchAsync", new GetThumbnailBatchAsync());

		functions.put("getMakeRequestAsync", new GetMakeRequestAsync());
		functions.put("aiadSpendAsync", new AiadSpendAsync());

		return functions;
	}

	@Override
	public void dispose() {
		// The null check keeps a repeated dispose from touching the wrapper again after the
		// listeners are gone.
		if (activityWrapper != null) {
			activityWrapper.removeActivityResultListener(this);
			activityWrapper.removeActivityStateChangeListner(this);
			activityWrapper = null;
		}
		// The next createContext makes a new context instead of returning this disposed one.
		if (DMMExtension.context == this) {
			DMMExtension.context = null;
		}
	}

}

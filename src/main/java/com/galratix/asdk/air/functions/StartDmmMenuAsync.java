/*
 * Handles a menu call from the AIR side by turning a numeric index into an Android screen launch:
 * a store screen, a web view page, a portal link, a logout dialog or a store game page. Store
 * screens are opened by explicit component when the store package is found. Otherwise a view
 * intent goes to a download page picked by the adult setting. When guest mode is on, the web view
 * and my-game entries first run GradeCheckTask, whose listener either opens the page or starts the
 * guest upgrade flow. The call returns null in every case, and any exception is logged rather than
 * passed back.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPeopleResponse;
import com.galratix.asdk.api.ui.DmmMainActivity;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class StartDmmMenuAsync implements FREFunction
{
	/**
	 * Set at the start of each call and read later by the dialog and task callbacks, so those
	 * callbacks use the activity of whichever call ran last, not necessarily the call that created
	 * them.
	 */
	private FREContext context;
	
	/**
	 * メニュー起動処理
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		try {
			this.context = context;
			
			// Every branch needs the activity to start an intent or build a dialog, so without one
			// the call stops here.
			if(this.context.getActivity() == null){
				Log.d("dmm error", "activity not found");
				return null;
			}
			
			// The index arrives as a string; a non-numeric value makes parseInt throw
			// NumberFormatException, which lands in the outer catch and is only logged.
			String menuIndex = args[0].getAsString();
			
			Intent i = new Intent();

			switch(Integer.parseInt(menuIndex)){
			case 0:	// ストアアプリ起動
				try {
					// Used only as a presence check: it throws NameNotFoundException when the
					// store package is missing, which jumps to the fallback before the component
					// is set.
					AppStoreUtil.getStoreAppPackageInfo(context.getActivity());
					i.setComponent(new ComponentName("com.galratix.app.store", "com.galratix.app.store.activity.MainActivity"));
					i.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
				} catch (PackageManager.NameNotFoundException e) {
					// Store not installed: the same intent becomes a plain view of the download
					// page, with the adult or general site chosen by the settings flag.
					i.setAction("android.intent.action.VIEW");
					if (DmmSdkCore.getSettings().isAdult()) {
						i.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
					} else {
						i.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
					}
				}
				context.getActivity().startActivity(i);
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 1:	// WebView起動
				// In guest mode the grade is checked first, and the task's result arrives on the
				// UI thread later, so the finish log below is written before either the page or
				// the upgrade flow opens.
				if(Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {
						@Override
						public void onMember() {
							forwardWebView(StartDmmMenuAsync.this.context.getActivity(), DmmWebViewActivity.PAGE_POINT);
						}
						
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(StartDmmMenuAsync.this.context.getActivity());
						}
					}).execute();
				} else {
					forwardWebView(context.getActivity(), DmmWebViewActivity.PAGE_POINT);
				}
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 2:	// マイゲーム起動
				if(Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {
						@Override
						public void onMember() {
							forwardMyGame();
						}
						
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(StartDmmMenuAsync.this.context.getActivity());
						}
					}).execute();
				} else {
					forwardMyGame();
				}
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 3:
				// Replaces the empty intent made above with a view of the community address from
				// the portal endpoints, handled by whatever app accepts it.
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getCommunity()));
				context.getActivity().startActivity(i);
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 4:	// WebView起動
				if(Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {
						@Override
						public void onMember() {
							forwardWebView(StartDmmMenuAsync.this.context.getActivity(), DmmWebViewActivity.PAGE_SETTING);
						}
						
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(StartDmmMenuAsync.this.context.getActivity());
						}
					}).execute();
				} else {
					forwardWebView(context.getActivity(), DmmWebViewActivity.PAGE_SETTING);
				}
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 5:	// 利用規約表示
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getRule()));
				context.getActivity().startActivity(i);
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 6:	// WebView起動
				if(Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {
						@Override
						public void onMember() {
							forwardWebView(StartDmmMenuAsync.this.context.getActivity(), DmmWebViewActivity.PAGE_INQUIRY);
						}
						
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(StartDmmMenuAsync.this.context.getActivity());
						}
					}).execute();
				} else {
					forwardWebView(context.getActivity(), DmmWebViewActivity.PAGE_INQUIRY);
				}
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 7:	// お知らせ起動
				try {
					AppStoreUtil.getStoreAppPackageInfo(context.getActivity());
					// Same store-or-download choice as case 0, aimed at the announcement list
					// screen.
					i.setComponent(new ComponentName("com.galratix.app.store", "com.galratix.app.store.activity.AnnouncementListActivity"));
					i.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
				} catch (PackageManager.NameNotFoundException e) {
					i.setAction("android.intent.action.VIEW");
					if (DmmSdkCore.getSettings().isAdult()) {
						i.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
					} else {
						i.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
					}
				}
				context.getActivity().startActivity(i);
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			case 8: {	// ログアウト
				// Logout asks for confirmation first; only the OK button changes any state, and
				// cancel just closes the dialog.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.getActivity());
				alertDialog.setTitle(R.string.sandbox_dialog_title_logout);
                alertDialog.setMessage(R.string.sandbox_dialog_msg_logout);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear user info.
                        new SandboxUserInfo(StartDmmMenuAsync.this.context.getActivity()).clearUserInfo();
                        DmmApi.clearRequestApi();
                        Toast.makeText(StartDmmMenuAsync.this.context.getActivity(), "ログアウトしました", Toast.LENGTH_SHORT).show();
                        // The activity is captured before the main screen starts; DmmMainActivity
                        // is launched and then the current activity finishes, leaving the main
                        // activity in its place.
                        final Activity act = StartDmmMenuAsync.this.context.getActivity();
                        dialog.dismiss();
                        final Intent intent = new Intent(act, DmmMainActivity.class);
                        act.startActivity(intent);
                        act.finish();
                    }
                });
                alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                
                Log.d("dmm", "StartDmmMenuAsync finish");
			}
				break;
			case 9:	// ストアアプリのネットゲーム画面起動
				// Case 9 needs a second argument, the app id; an empty id ends the case with no
				// intent and no finish log.
				String appId = args[1].getAsString();
				if(DmmCommonUtil.isEmpty(appId)) break;
				try {
					AppStoreUtil.getStoreAppPackageInfo(context.getActivity());
					// With the store present, the store's custom scheme link is opened by action
					// and data rather than by component, carrying the app id and the adult flag as
					// extras.
					i.setAction("android.intent.action.VIEW");
					i.setData(Uri.parse("dmmgamestore://netgame"));
					i.putExtra("extrakeyAppId", appId);
					i.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
				} catch (PackageManager.NameNotFoundException e) {
					i.setAction("android.intent.action.VIEW");
					if (DmmSdkCore.getSettings().isAdult()) {
						i.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
					} else {
						i.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
					}
				}
				context.getActivity().startActivity(i);
				
				Log.d("dmm", "StartDmmMenuAsync finish");
				break;
			// Any other index, such as 10 or -1, is only logged.
			default:
				Log.d("dmm", "UNKNOWN(menuIndex:" + menuIndex + ")");
			}
		} catch (Exception ex) {
			// debug log
			StringWriter sw = new StringWriter();
			// The full stack trace is written into one string so it goes out as a single debug log
			// entry.
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			Log.d("dmm error", sw.toString());		
		}
		return null;
	}
	
	/**
	 * マイゲーム表示処理
	 */
	private void forwardMyGame() {
		// Same store-or-download choice as menu case 0, aimed at the store's my-app screen; it
		// runs either directly or from a grade check callback.
		Intent i = new Intent();
		try {
			AppStoreUtil.getStoreAppPackageInfo(context.getActivity());
			i.setComponent(new ComponentName("com.galratix.app.store", "com.galratix.app.store.activity.MyAppActivity"));
			i.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings().isAdult());
		} catch (PackageManager.NameNotFoundException e) {
			i.setAction("android.intent.action.VIEW");
			if (DmmSdkCore.getSettings().isAdult()) {
				i.setData(Uri.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
			} else {
				i.setData(Uri.parse("http://www.galratix.com/app/-/appstore/download/"));
			}
		}
		context.getActivity().startActivity(i);
	}
	
	/**
	 * WebView表示処理
	 * @param act
	 * @param page
	 */
	private void forwardWebView(Activity act, int page) {
		// Only the page constant is passed, under the PAGE extra; callers pass the point, setting
		// or inquiry page.
		final Intent i = new Intent(act, DmmWebViewActivity.class);
		i.putExtra("PAGE", page);
		act.startActivity(i);
	}
	
	/**
	 * 会員判定タスククラス
	 */
	private class GradeCheckTask extends AsyncTask<Void, Void, String> {
		/**
		 * Supplied by the caller; onPostExecute invokes exactly one of its two methods once per
		 * task.
		 */
		private GradeCheckCallbackListener mListener;
		
		/**
		 * コンストラクタ
		 * @param listener
		 */
		public GradeCheckTask(GradeCheckCallbackListener listener) {
			mListener = listener;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Defaults to MEMBER so a failed request, a non-success response or an IOException is
			// treated as a member, not a guest.
			String userGrade = AppStoreUtil.GuestGrade.MEMBER;
			
			try {
                // Runs on the AsyncTask background thread, so the blocking profile request stays
                // off the UI thread; the grade is taken from the first person in a successful
                // response.
                final DmmPeopleResponse res = DmmApi.getRequestApi().requestProfile().execute(null);
                if (res.isSuccess()) {
                    userGrade = res.getPersons().get(0).getGrade();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
			return userGrade;
		}

		/**
		 * リスナー呼び出し
		 */
		@Override
		protected void onPostExecute(String grade) {
			// Only grade GUEST counts as guest; any other value, including null, goes to onMember.
			if (AppStoreUtil.GuestGrade.GUEST.equals(grade)) {
				mListener.onGuest();
			} else {
				mListener.onMember();
			}
		}
	}

	/**
	 * 会員判定タスクリスナーインタフェース
	 */
	private interface GradeCheckCallbackListener {
		/**
		 * Called on the UI thread when the grade is anything but GUEST, including when the check
		 * failed.
		 */
		void onMember();
		
		/**
		 * Called on the UI thread only when the grade equals GUEST.
		 */
		void onGuest();
	}
}

/*
 * Builds a service bar from the ui_widget layout with a logo, a settings button and a logout
 * button, which is made visible only in the sandbox or guest_sandbox development mode.
 * Construction reads the optional themeColor attribute, inflates the layout into this view and
 * attaches click handlers. It then applies the theme through setThemeColor, which picks the
 * background, logo and settings-button drawables. The logo click opens a store app by explicit
 * component when its package info is found, and otherwise opens a download page through
 * ACTION_VIEW. The settings button opens DmmMenuActivity, and logout clears the sandbox user and
 * restarts at DmmMainActivity.
 */
package com.galratix.asdk.api.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.util.AppStoreUtil;

/**
 * DMM スタンダード サービスバー用の UI コンポーネントです<br>
 *
 */
@Deprecated
public class DmmUIWidget extends RelativeLayout {

	/**
	 * 白基調カラー
	 */
	public static final int THEME_WHITE = 0;

	/**
	 * 黒基調カラー
	 */
	public static final int THEME_BLACK = 1;

	/**
	 * Holds THEME_WHITE or THEME_BLACK, because setThemeColor rejects any other value before
	 * storing it. As a result, the RuntimeException branches in the resource lookups are not
	 * reached through that setter.
	 */
	private int themeColor;

	private ImageView logoView;

	private Button sandboxLogoutButton;

	private ImageButton settingButton;

	private View root;

	/**
	 * Kept by initialize for the logout dialog and its OK handler, which casts it to Activity to
	 * restart the screen.
	 */
	private Context context;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            属性
	 */
	public DmmUIWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 */
	public DmmUIWidget(Context context) {
		super(context);
		initialize(context, null);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            属性
	 * @param defStyle
	 *            スタイル
	 */
	public DmmUIWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	/**
	 * All three constructors call this method. The views must be looked up before the final
	 * setThemeColor call, because that call dereferences root, logoView and settingButton. Without
	 * attributes, or when themeColor is absent, the theme falls back to THEME_WHITE.
	 */
	private void initialize(Context context, AttributeSet attrs) {
		this.context = context;

		int theme = DmmUIWidget.THEME_WHITE;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.DmmUIWidget);
			theme = a.getInteger(R.styleable.DmmUIWidget_themeColor,
					DmmUIWidget.THEME_WHITE);
			a.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the parent attaches the inflated layout as a child of the widget, so the
		// findViewById calls below search inside the widget.
		View layout = inflater.inflate(R.layout.ui_widget, this);

		root = layout.findViewById(R.id.root);
		logoView = (ImageView) layout.findViewById(R.id.dmm_logo);
		settingButton = (ImageButton) layout.findViewById(R.id.setting_button);
		sandboxLogoutButton = (Button) layout.findViewById(R.id.sandbox_logout_button);
		
		// 開発モードをチェックする。sandbox/guest_sandboxの場合はボタンを表示する。
		if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
				|| "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())){
			// In any other development mode the button keeps whatever visibility the layout gives
			// it.
			sandboxLogoutButton.setVisibility(View.VISIBLE);
		}

		logoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One intent is filled on both paths. It gets an explicit component when the
				// package lookup succeeds, or ACTION_VIEW with a web page when the lookup throws
				// NameNotFoundException.
				Intent intent = new Intent();
				try {
					// おすすめアプリがインストールされているかチェック
					AppStoreUtil.getStoreAppPackageInfo(getContext());
					// おすすめアプリ起動パラメータセット
					ComponentName cn = new ComponentName("com.galratix.app.store",
							"com.galratix.app.store.activity.MainActivity");
					intent.setComponent(cn);
					// 年齢確認
					if (DmmSdkCore.getSettings().isAdult()) {
						// The extra carries the isAdult setting as a boolean. On the fallback path
						// the same setting chooses between the two download pages instead.
						intent.putExtra("extrakeyIsAdult",
								true);
					} else {
						intent.putExtra("extrakeyIsAdult",
								false);
					}
				} catch (PackageManager.NameNotFoundException e) {
					// おすすめアプリインストールされていない
					// おすすめアプリhomeへ起動
					intent.setAction(Intent.ACTION_VIEW);
					if (DmmSdkCore.getSettings().isAdult()) {
						intent.setData(Uri
								.parse("http://www.galratix.co.jp/app/-/appstore/download/"));
					} else {
						intent.setData(Uri
								.parse("http://www.galratix.com/app/-/appstore/download/"));
					}
				}
				// Reached on both paths, so each logo click starts exactly one activity.
				getContext().startActivity(intent);
			}
		});

		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), DmmMenuActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		sandboxLogoutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		setThemeColor(theme);
	}

	/**
	 * テーマカラー取得
	 *
	 * @return テーマカラー
	 */
	public int getThemeColor() {
		return themeColor;
	}

	/**
	 * テーマカラー設定
	 *
	 * @param themeColor
	 *            テーマカラー
	 */
	public void setThemeColor(int themeColor) {
		// Validation runs before the assignment, so an invalid value throws and leaves the current
		// theme and drawables unchanged.
		if (themeColor != DmmUIWidget.THEME_WHITE
				&& themeColor != DmmUIWidget.THEME_BLACK) {
			throw new IllegalArgumentException();
		}
		// The field is stored first because the three resource lookups below read themeColor
		// rather than taking it as a parameter.
		this.themeColor = themeColor;
		root.setBackgroundResource(getBackgroundResourceInternal());
		logoView.setImageResource(getLogoResourceInternal());
		settingButton.setImageResource(getSettingButtonResourceInternal());
	}

	private int getLogoResourceInternal() {
		int logoResource;
		// In edit mode the condition short-circuits, so isAdult is not read during layout preview.
		// A non-adult setting selects the com logos, and an adult setting selects the co_jp logos.
		// Each family then comes in a white or black variant, chosen by the theme.
		if (isInEditMode() || DmmSdk.getSettings().isAdult() == false) {
			if (themeColor == THEME_WHITE) {
				logoResource = R.drawable.ui_widget_com_logo_white;
			} else if (themeColor == THEME_BLACK) {
				logoResource = R.drawable.ui_widget_com_logo_black;
			} else {
				throw new RuntimeException();
			}
		} else {
			if (themeColor == THEME_WHITE) {
				logoResource = R.drawable.ui_widget_co_jp_logo_white;
			} else if (themeColor == THEME_BLACK) {
				logoResource = R.drawable.ui_widget_co_jp_logo_black;
			} else {
				throw new RuntimeException();
			}
		}
		return logoResource;
	}

	private int getBackgroundResourceInternal() {
		int backgroundResource;
		if (themeColor == THEME_WHITE) {
			backgroundResource = R.drawable.ui_widget_background_white;
		} else if (themeColor == THEME_BLACK) {
			backgroundResource = R.drawable.ui_widget_background_black;
		} else {
			throw new RuntimeException();
		}

		return backgroundResource;
	}

	private int getSettingButtonResourceInternal() {
		int settingButtonResource;
		if (themeColor == THEME_WHITE) {
			settingButtonResource = R.drawable.ui_widget_setting_button_white;
		} else if (themeColor == THEME_BLACK) {
			settingButtonResource = R.drawable.ui_widget_setting_button_black;
		} else {
			throw new RuntimeException();
		}
		return settingButtonResource;
	}
	
	/**
	 * Builds the dialog on the stored context. Cancel only dismisses it, while OK clears state and
	 * relaunches the main screen.
	 */
	private void showLogoutDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.sandbox_dialog_title_logout);
		alertDialog.setMessage(R.string.sandbox_dialog_msg_logout);

		// OK
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//サンドボックスのユーザ情報をクリアする。
						SandboxUserInfo info = new SandboxUserInfo(context);
						// The sandbox user info is cleared and DmmApi.clearRequestApi runs, both
						// before the relaunch below.
						info.clearUserInfo();
						DmmApi.clearRequestApi();
						Toast.makeText(context, "ログアウトしました", Toast.LENGTH_SHORT)
								.show();
						
						//画面リロード
						Activity act = (Activity) context;
						dialog.dismiss();
						Intent intent = new Intent(act, DmmMainActivity.class);
						act.startActivity(intent);
						act.finish();
					}
				});

		// CANCEL
		alertDialog.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

}

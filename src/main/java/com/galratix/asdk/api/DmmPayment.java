package com.galratix.asdk.api;

import android.content.Context;
import android.content.Intent;

import com.galratix.asdk.api.ui.DmmWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.arnx.jsonic.JSONHint;

/**
 * 1件の売買アイテム登録データを表す。<br>
 * このクラスのインスタンスはPaymentsサービスへのリクエスト、レスポンスに使用される。
 */
public class DmmPayment implements Serializable {
	/**
	 * Fixed UID keeps Java-serialized instances readable across builds; change it only when the
	 * field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 5333878556676276036L;

	/** 購買データの状態 購買登録が完了し、ペイメント画面を表示することができます */
	public static final int STATUS_PUBLISHED = 1;

	/**
	 * 購買データの状態
	 * 取引が完了し、決済処理が完了したことを表します
	 */
	public static final int STATUS_COMPLETED = 2;

	/** 購買データの状態 キャンセル済状態であることを表します */
	public static final int STATUS_CANCELED = 3;

	/** 購買データの状態 期限切れであることを表します */
	public static final int STATUS_EXPIRED = 4;

	private String paymentId;
	private String appId;
	private String userId;
	private int status;
	private String callbackUrl;
	private String finishPageUrl;
	private String transactionUrl;
	private String message;
	/**
	 * Starts as an empty list so a newly built payment serializes with an empty "paymentItems"
	 * array, but setPaymentItems can replace it with null.
	 */
	private List<DmmPaymentItem> paymentItems = new ArrayList();
	private Date orderedTime;
	private Date executedTime;

	/**
	 * 購買ID<br>
	 * @return 購買ID
	 */
	@JSONHint(name = "paymentId")
	public String getPaymentId() {
		return paymentId;
	}
	/**
	 * 購買ID<br>
	 * @param paymentId 購買ID
	 */
	@JSONHint(name = "paymentId")
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	/**
	 * アプリID<br>
	 * @return アプリID
	 */
	@JSONHint(name = "appId")
	public String getAppId() {
		return appId;
	}
	/**
	 * アプリID<br>
	 * 購買データを取得、作成するために対象となるアプリIDです。
	 * @param appId アプリID
	 */
	@JSONHint(name = "appId")
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 購入者のユーザID<br>
	 * @return 購入者のユーザID
	 */
	@JSONHint(name = "userId")
	public String getUserId() {
		return userId;
	}
	/**
	 * 購入者のユーザID<br>
	 * @param userId 購入者のユーザID
	 */
	@JSONHint(name = "userId")
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 購買データの状態<br>
	 * @return 購買データの状態
	 */
	@JSONHint(name = "status")
	public int getStatus() {
		return status;
	}
	/**
	 * 購買データの状態<br>
	 * @param status 購買データの状態
	 */
	@JSONHint(name = "status")
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * コールバックURL<br>
	 * @return コールバックURL
	 */
	@JSONHint(name = "callbackUrl")
	public String getCallbackUrl() {
		return callbackUrl;
	}
	/**
	 * コールバックURL<br>
	 * @param callbackUrl コールバックURL
	 */
	@JSONHint(name = "callbackUrl")
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/**
	 * 購買完了ページURL<br>
	 * @return 購買完了ページURL
	 */
	@JSONHint(name = "finishPageUrl")
	public String getFinishPageUrl() {
		return finishPageUrl;
	}
	/**
	 * 購買完了ページURL<br>
	 * ペイメント終了時にリダイレクトするURL
	 * @param finishPageUrl
	 */
	@JSONHint(name = "finishPageUrl")
	public void setFinishPageUrl(String finishPageUrl) {
		this.finishPageUrl = finishPageUrl;
	}

	/**
	 * 売買取引明細照会画面TransactionPage URL
	 * @return 売買取引明細照会画面TransactionPage URL
	 */
	@JSONHint(name = "transactionUrl")
	public String getTransactionUrl() {
		return transactionUrl;
	}
	/**
	 * 売買取引明細照会画面TransactionPage URL
	 * @param transactionUrl
	 */
	@JSONHint(name = "transactionUrl")
	public void setTransactionUrl(String transactionUrl) {
		this.transactionUrl = transactionUrl;
	}

	/**
	 * 購買完了ページでメッセージを表示<br>
	 * @return 購買完了ページでメッセージ
	 */
	@JSONHint(name = "message")
	public String getMessage() {
		return message;
	}
	/**
	 * 購買完了ページでメッセージを表示する場合に設定します<br>
	 * @param message 購買完了ページでメッセージ
	 */
	@JSONHint(name = "message")
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 登録アイテム情報<br>
	 * @return 登録アイテム情報
	 */
	@JSONHint(name = "paymentItems")
	public List<DmmPaymentItem> getPaymentItems() {
		// Returns the live list, so callers add items to this payment directly.
		return paymentItems;
	}
	/**
	 * 登録アイテム情報<br>
	 * @param paymentItems 登録アイテム情報
	 */
	@JSONHint(name = "paymentItems")
	public void setPaymentItems(List<DmmPaymentItem> paymentItems) {
		this.paymentItems = paymentItems;
	}

	/**
	 * Payment登録の日時<br>
	 * @return Payment登録の日時
	 */
	@JSONHint(name = "orderedTime")
	public Date getOrderedTime() {
		return orderedTime;
	}
	/**
	 * Payment登録の日時<br>
	 * @param orderedTime Payment登録の日時
	 */
	@JSONHint(name = "orderedTime")
	public void setOrderedTime(Date orderedTime) {
		this.orderedTime = orderedTime;
	}
	/**
	 * Payment処理の日時<br>
	 * @return Payment処理の日時
	 */
	@JSONHint(name = "executedTime")
	public Date getExecutedTime() {
		return executedTime;
	}
	/**
	 * Payment処理の日時<br>
	 * @param executedTime Payment処理の日時
	 */
	@JSONHint(name = "executedTime")
	public void setExecutedTime(Date executedTime) {
		this.executedTime = executedTime;
	}

	/**
	 * 売買取引明細照会画面TransactionPageを開く
	 * @param context
	 */
	public void openTransactionDialog(Context context) {
		// An empty or missing URL is rejected before any Activity is started, so no blank web view
		// opens.
		if (transactionUrl == null || transactionUrl.equals("")) {
			throw new RuntimeException("transactionUrl is empty.");
		}
		// The context must be able to start an Activity; a non-Activity context may need
		// FLAG_ACTIVITY_NEW_TASK, which is not set here.
		Intent intent = new Intent(context, DmmWebViewActivity.class);
		intent.putExtra("URL", transactionUrl);
		// The "PAGE" extra is read by DmmWebViewActivity to select the page type; keep it
		// in step with that activity.
		intent.putExtra("PAGE", DmmWebViewActivity.PAGE_PAYMENT);
		context.startActivity(intent);
	}


}

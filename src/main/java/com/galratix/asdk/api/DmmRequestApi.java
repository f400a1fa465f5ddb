package com.galratix.asdk.api;

import com.galratix.asdk.core.DmmSdkCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oauth.signpost.http.HttpParameters;

/**
 * API bound to a token pair, used to build the preconfigured DMM requests below.
 */
public class DmmRequestApi extends DmmApi {
	/**
	 * Package-private form: uses the SDK-wide token and adds xoauth_requestor_id with the
	 * configured user id. It needs DmmSdk initialised, or getSettings throws
	 * DmmSdkNotInitializedException.
	 */
	DmmRequestApi() {
		getConsumer().setTokenWithSecret(
				DmmSdkCore.getConsumer().getToken(),
				DmmSdkCore.getConsumer().getTokenSecret());
		HttpParameters adds = new HttpParameters();
		adds.put("xoauth_requestor_id", DmmSdk.getSettings().getUserId());
		getConsumer().setAdditionalParameters(adds);
	}

	/**
	 * DmmApiにアクセスするためのクラスです。<br>
	 *
     * @param token DMMから返されるトークン
     * @param tokenSecret DMMから返されるトークンのシークレット
	 */
	public DmmRequestApi(String token, String tokenSecret) {
		// Unlike the package-private constructor, this adds no xoauth_requestor_id parameter.
		getConsumer().setTokenWithSecret(token, tokenSecret);
	}

	/**
	 * DMMから返されるトークンを取得します。<br>
	 *
	 * @return token
	 */
	public String getToken() {
		return getConsumer().getToken();
	}

	/**
	 * DMMから返されるトークンのシークレットを取得します。<br>
	 *
	 * @return Token secret
	 */
	public String getTokenSecret() {
		return getConsumer().getTokenSecret();
	}

	/**
	 * 指定したユーザーの情報を取得します。<br>
	 *
	 * @param id ユーザーID
	 * @return dmm people request
	 */
	public DmmPeopleRequest requestPerson(String id) {
		DmmPeopleRequest req = new DmmPeopleRequest(this);

		// A single user is looked up among the caller's friends: guid @me, selector @friends, with
		// the id as pid.
		req.setGuid("@me");
		req.setSelector("@friends");
		req.setPid(id);
		return req;
	}

	/**
	 * @return プロファイル
	 */
	public DmmPeopleRequest requestProfile() {
		DmmPeopleRequest req = new DmmPeopleRequest(this);

		req.setGuid("@me");
		req.setSelector("@self");
		return req;
	}

	/**
	 * フレンド一覧を取得します。<br>
	 *
	 * @return dmm people request
	 */
	public DmmPeopleRequest requestFriends() {
		DmmPeopleRequest req = new DmmPeopleRequest(this);
		req.setGuid("@me");
		req.setSelector("@friends");
		return req;
	}

	/**
	 * ユーザーのアクティビティを投稿します。<br>
	 *
	 * @param title     タイトル
	 * @param url       URL
	 * @param mobileUrl モバイル用URL
	 * @param touchUrl  タッチ端末用URL
	 * @return アクティビティ
	 */
	public DmmActivityRequest postActivity(String title, String url, String mobileUrl, String touchUrl) {
		DmmActivityRequest req = new DmmActivityRequest(this);
		req.setMethod("POST");
		DmmActivity activity = new DmmActivity();
		activity.setTitle(title);
		activity.setUrl(url);
		activity.setMobileUrl(mobileUrl);
		activity.setTouchUrl(touchUrl);
		req.setActivity(activity);
		// The app id comes from settings here, whereas the other request builders use the "@app"
		// placeholder.
		req.setAppId(DmmSdk.getSettings().getAppId());
		return req;
	}

	/**
	 * メッセージを送信します。<br>
	 *
	 * @param subject タイトル
	 * @param body    メール送信時の本体
	 * @param target  宛先のフレンド
	 * @param sendURL 送信するURLのリスト
	 * @return メール
	 */
	public DmmMessageRequest postMessage(String subject, String body, List<String> target, List<DmmUrl> sendURL) {
		DmmMessageRequest req = new DmmMessageRequest(this);
		req.setMethod("POST");
		DmmMessage message = new DmmMessage();
		message.setBody(body);
		message.setTitle(subject);
		message.setRecipients(target);
		message.setUrls(sendURL);
		req.setMessage(message);
		return req;
	}

	/**
	 * 支払い用ビルトインメソッドです<br>
	 *
	 * @param item 支払い情報
	 * @return 支払い
	 */
	public DmmPaymentRequest postPayment(DmmPayment item) {
		DmmPaymentRequest req = new DmmPaymentRequest(this);
		req.setMethod("POST");
		req.setGuid("@me");
		req.setSelector("@self");
		// The payment is posted for the current user and app through the @me, @self and @app
		// placeholders.
		req.setAppId("@app");
		req.setPayment(item);
		return req;
	}

	/**
	 * makeRequest処理要求を作成します。<br>
	 *
	 * @param apiAddressUrl URL
	 * @param opt           Optional 情報
	 * @return リクエスト
	 */
	public DmmMakeRequest postMakeRequest(String apiAddressUrl, HashMap<String, String> opt) {
		DmmMakeRequest req = new DmmMakeRequest(this);
		req.setMethod("POST");
		req.setCallbackUrl(apiAddressUrl);
		req.setPostData(opt);
		// The st value is read from the core settings at build time, not at execution time.
		req.setSt(DmmSdkCore.getSettings().getSt());
		return req;
	}

	/**
	 * ブロックしたユーザーを取得する<br>
	 *
	 * @param count 取得個数<br>
	 * @return request dmm request
	 */
	public DmmIgnorelistRequest requestIgnorelist(int startIndex, int count) {
		// Lists the blocked users of the current user, starting at startIndex and returning up to
		// count entries.
		DmmIgnorelistRequest req = new DmmIgnorelistRequest(this);
		req.setGuid("@me");
		req.setSelector("@all");
		req.setStartIndex(startIndex);
		req.setCount(count);
		req.setMethod("GET");
		return req;
	}

	/**
	 * ブロックしているユーザーをチェックする <br>
	 *
	 * @param target IDのターゲット
	 * @return request dmm request
	 */
	public DmmIgnorelistRequest checkIgnoredUser(String target) {
		// The same endpoint as the list, narrowed to one pid to test whether that user is blocked.
		DmmIgnorelistRequest req = new DmmIgnorelistRequest(this);
		req.setGuid("@me");
		req.setSelector("@all");
		req.setPid(target);
		req.setMethod("GET");
		return req;
	}

	/**
	 * 保存されたユーザーのデータを読み込む<br>
	 *
	 * @param target ID
	 * @return inspection request
	 */
	public DmmInspectionRequest requestUserText(String target) {
		DmmInspectionRequest req = new DmmInspectionRequest(this);
		req.setMethod("GET");
		req.setTextId(target);
		req.setAppId("@app");
		return req;
	}

	/**
	 *  保存されたユーザーのデータを更新する<br>
	 *
	 * @param id   ID
	 * @param data データ
	 * @return inspection request
	 */
	public DmmInspectionRequest updateUserText(String id, String data) {
		DmmInspectionRequest req = new DmmInspectionRequest(this);
		req.setMethod("PUT");
		req.setAppId("@app");
		req.setText(data);
		req.setTextId(id);
		return req;
	}

	/**
	 * 保存されたユーザーのデータの作成<br>
	 *
	 * @param data データ
	 * @return inspection request
	 */
	public DmmInspectionRequest postUserText(String data) {
		DmmInspectionRequest req = new DmmInspectionRequest(this);
		req.setMethod("POST");
		req.setAppId("@app");
		req.setText(data);
		return req;
	}

	/**
	 * 保存されたユーザーのデータを削除します<br>
	 *
	 * @param id ID
	 * @return inspection request
	 */
	public DmmInspectionRequest deleteUserText(String id) {
		DmmInspectionRequest req = new DmmInspectionRequest(this);
		req.setMethod("DELETE");
		req.setTextId(id);
		req.setAppId("@app");
		return req;
	}

	/**
	 * ユーザーのサムネイルを取得する<br>
	 *
	 * @param pid   ユーザーID
	 * @param size  サイズ
	 * @return thumbnail dmm request
	 */
	public DmmThumbnailRequest requestThumbnail(String pid, String size, boolean isAdjustVga) {
		DmmThumbnailRequest req = new DmmThumbnailRequest(this);
		req.setAppId("@app");
		// The pid is wrapped in a one-element list; the query is built as a comma-joined value.
		List<String> list = new ArrayList<String>();
		list.add(pid);
		req.setPid(list);
		req.setSize(size);
		req.setAdjustVga(isAdjustVga);
		return req;
	}


    /**
     * ブロックしたユーザーを取得する<br>
     *
     * @param count      取得個数<br>
     * @param pid        ユーザーID
     * @param startIndex 開始位置              <br>
     * @return request   リクエスト
     */
    public DmmIgnorelistRequest requestIgnorelist(String pid, int startIndex, int count) {
        // Same as the other overload, but the guid is the given pid instead of @me.
        DmmIgnorelistRequest req = new DmmIgnorelistRequest(this);
        req.setMethod("GET");
        req.setGuid(pid);
        req.setSelector("@all") ;
        req.setStartIndex(startIndex);
        req.setCount(count);
        return req;
    }
}

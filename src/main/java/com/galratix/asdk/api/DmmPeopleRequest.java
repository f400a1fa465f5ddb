package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * ユーザ情報を取得するリクエスト。<br>
 * このリクエストに対するレスポンスは{@link DmmPeopleResponse}となる。<br>
 */
public class DmmPeopleRequest extends DmmRequest<DmmPeopleResponse> {

	private String guid;
	private String selector;
	private String pid;
	/**
	 * Kept in step with the filter parameters by setHasApp; setting those parameters directly can
	 * make this flag disagree with them.
	 */
	private boolean hasApp = false;

	public DmmPeopleRequest(DmmApi dmmApi) {
		super(dmmApi);
		// Seeds "fields" with an empty mutable list so getFields can return a list callers add to,
		// never null.
		getParameters().put("fields", new ArrayList<String>());
	}

	protected String getJson() {
		return super.getJson();
	}

	@Override
	protected DmmPeopleResponse getDmmResponse(HttpResponse httpResponse,
			Context context) {
		try {
			return new DmmPeopleResponse(this, httpResponse);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	protected void buildEndpoint(Uri.Builder uri) {
		uri.appendEncodedPath("people");
		// guid and selector are appended unchecked and unencoded, so both must be set and URL-safe
		// before the endpoint is built.
		uri.appendEncodedPath(this.guid);
		uri.appendEncodedPath(this.selector);
		// The pid segment is optional: "people/u1/@friends" without it, "people/u1/@friends/a1"
		// with it.
		if (this.pid != null) {
			uri.appendEncodedPath(this.pid);
		}
	}

	public String getGuid() {
		return guid;
	}

	/**
	 * 人のユーザID<br>
	 * エンドポイントのパス "people/guid/selector" の組み立てに使用される。
	 * @param guid 人のユーザID
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSelector() {
		return selector;
	}

	/**
	 * オプションで指定する情報の種類または人のIDのリスト<br>
	 * @param selector オプションで指定する情報の種類または人のIDのリスト
	 */
	public void setSelector(String selector) {
		this.selector = selector;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * アプリID
	 * @param pid アプリID
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	String getFormat() {
		return (String) getParameters().get("format");
	}

	void setFormat(String format) {
		getParameters().put("format", format);
	}

	List<String> getFields() {
		// The cast assumes "fields" still holds the List placed by the constructor.
		return (List<String>) getParameters().get("fields");
	}

	/**
	 * Request返却するPersonの最大件数
	 * @return Request返却するPersonの最大件数
	 */
	public int getCount() {
		// Defaults to 0 when "count" was never set.
		return Util.getInt(getParameters(), "count", 0);
	}

	/**
	 * Request返却するPersonの最大件数<br>
	 * @param count Request返却するPersonの最大件数
	 */
	public void setCount(int count) {
		getParameters().put("count", count);
	}

	/**
	 * Personの取得開始インデックス
	 * <dl>
	 * <dt>GET</dt>
	 * <dd>
	 * requestで取得されるPersonListの先頭インデックス<br>
	 * 未指定の場合は0<br>
	 * </dd>
	 * </dl>
	 * @return Personの取得開始インデックス
	 */
	public int getStartIndex() {
		// Defaults to 0 when "startIndex" was never set, which matches the server's first index.
		return Util.getInt(getParameters(), "startIndex", 0);
	}

	/**
	 * Personの取得開始インデックス<br>
	 * <dl>
	 * <dt>GET</dt>
	 * <dd>
	 * requestで取得されるPersonListの先頭インデックス<br>
	 * </dd>
	 * </dl>
	 * @param startIndex Personの取得開始インデックス
	 */
	public void setStartIndex(int startIndex) {
		getParameters().put("startIndex", startIndex);
	}

	/**
	 * Person抽出時にフィルタを適用するフィルタ条件項目名(プロパティ名)
	 * @return Person抽出時にフィルタを適用するフィルタ条件項目名(プロパティ名)
	 */
	String getFilterBy() {
		return (String) getParameters().get("filterBy");
	}

	/**
	 * Person抽出時にフィルタを適用するフィルタ条件項目名(プロパティ名)<br>
	 * @param filterBy Person抽出時にフィルタを適用するフィルタ条件項目名(プロパティ名)
	 */
	void setFilterBy(String filterBy){
		getParameters().put("filterBy", filterBy);
	}

	/**
	 * フィルタに使用するオペレータ
	 * @return フィルタに使用するオペレータ
	 */
	String getFilterOp() {
		return (String) getParameters().get("filterOp");
	}

	/**
	 * フィルタに使用するオペレータ<br>
	 * @param filterOp フィルタに使用するオペレータ
	 */
	void setFilterOp(String filterOp) {
		getParameters().put("filterOp", filterOp);
	}

	/**
	 * Person抽出時にキーとして使用する値
	 * @return	Person抽出時にキーとして使用する値
	 */
	String getFilterValue() {
		return (String) getParameters().get("filterValue");
	}

	/**
	 * Person抽出時にキーとして使用する値<br>
	 * @param filterValue Person抽出時にキーとして使用する値
	 */
	void setFilterValue(String filterValue) {
		getParameters().put("filterValue", filterValue);
	}

	/**
	 * ユーザがアプリを遊んでいるかどうか<br>
	 * @return ユーザがアプリを遊んでいるかどうか
	 */
	public boolean isHasApp() {
		return hasApp;
	}

	/**
	 * ユーザがアプリを遊んでいるかどうか<br>
	 * <dl>
	 * <dt>true</dt>
	 * <dd>ユーザがアプリを遊んでいる</dd>
	 * <dt>false</dt>
	 * <dd>ユーザがアプリを遊んでいない</dd>
	 * </dl>
	 * @param hasApp ユーザがアプリを遊んでいるかどうか
	 */
	public void setHasApp(boolean hasApp) {
		this.hasApp = hasApp;
		// Filter triple becomes filterBy=hasApp, filterOp=equals, filterValue=true; all three are
		// written together so a partial filter is never left behind.
		if (hasApp) {
			setFilterBy("hasApp");
			setFilterOp("equals");
			setFilterValue("true");
		} else {
			// Null values clear the filter; this depends on the parameter map accepting null and
			// on null entries not being sent.
			setFilterBy(null);
			setFilterOp(null);
			setFilterValue(null);
		}
	}

}

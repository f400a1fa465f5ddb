/*
 * Holds one user's profile as decoded from the people service. Each property is bound to a JSON
 * key by its JSONHint, with the key "hasApp" mapped to the app property; setAddresses is the only
 * setter without a hint. The nested JsonObject subclass is what responses decode into: it takes
 * the raw addresses value, accepts either an array or a single object, and stores a list in both
 * cases. Because it extends this class, the result can be handled as a plain DmmPerson.
 */
package com.galratix.asdk.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

/**
 * 人単独の情報を表す。
 */
public class DmmPerson implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 5484786612278276325L;

	private String id;
	private String nickname;
	private String displayName;
	private String aboutMe;
	private Date birthday;
	/**
	 * This is filled by JsonObject.setAddressesJson when decoding through the subclass, and it
	 * stays null if the reply carries no addresses.
	 */
	private List<DmmAddress> addresses;
	private String thumbnailUrl;
	/**
	 * Each thumbnail size is its own URL from the reply; none is derived from thumbnailUrl.
	 */
	private String thumbnailUrlSmall;
	private String thumbnailUrlLarge;
	private String thumbnailUrlHuge;
	private String gender;
	/**
	 * Age is kept as text, so callers that need a number must parse it.
	 */
	private String age;
	private String bloodType;
	/**
	 * A boxed Boolean lets a missing hasApp stay null, which is distinct from false.
	 */
	private Boolean app;
	private String userType;
	private String grade;

	/**
	 * 人のID<br>
	 * @return 人のID
	 */
	@JSONHint(name = "id")
	public String getId() {
		return this.id;
	}
	/**
	 * 人のID<br>
	 * @param id 人のID
	 */
	@JSONHint(name = "id")
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * ユーザニックネーム<br>
	 * @return ユーザニックネーム
	 */
	@JSONHint(name = "nickname")
	public String getNickname() {
		return this.nickname;
	}
	/**
	 * ユーザニックネーム<br>
	 * @param nickname ユーザニックネーム
	 */
	@JSONHint(name = "nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * DMMIDの表示名<br>
	 * @return DMMIDの表示名
	 */
	@JSONHint(name = "displayName")
	public String getDisplayName() {
		return this.displayName;
	}
	/**
	 * DMMIDの表示名<br>
	 * @param displayName DMMIDの表示名
	 */
	@JSONHint(name = "displayName")
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 自己紹介<br>
	 * @return 自己紹介
	 */
	@JSONHint(name = "aboutMe")
	public String getAboutMe() {
		return this.aboutMe;
	}
	/**
	 * 自己紹介<br>
	 * @param aboutMe 自己紹介
	 */
	@JSONHint(name = "aboutMe")
	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	/**
	 * 誕生日<br>
	 * @return 誕生日
	 */
	@JSONHint(name = "birthday")
	public Date getBirthday() {
		return this.birthday;
	}
	/**
	 * 誕生日<br>
	 * @param birthday 誕生日
	 */
	@JSONHint(name = "birthday")
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	/**
	 * 住所<br>
	 * @return 住所
	 */
	@JSONHint(name = "addresses")
	public List<DmmAddress> getAddresses() {
		return this.addresses;
	}
	/**
	 * JsonObject also calls this after decoding, which replaces any earlier list.
	 */
	public void setAddresses(List<DmmAddress> addresses) {
		this.addresses = addresses;
	}

	/**
	 * サムネイルURL<br>
	 * @return サムネイルURL
	 */
	@JSONHint(name = "thumbnailUrl")
	public String getThumbnailUrl() {
		return this.thumbnailUrl;
	}
	/**
	 * サムネイルURL<br>
	 * @param thumbnailUrl サムネイルURL
	 */
	@JSONHint(name = "thumbnailUrl")
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * サムネイル(小)のURL<br>
	 * @return サムネイル(小)のURL
	 */
	@JSONHint(name = "thumbnailUrlSmall")
	public String getThumbnailUrlSmall() {
		return this.thumbnailUrlSmall;
	}
	/**
	 * サムネイル(小)のURL<br>
	 * @param thumbnailUrlSmall サムネイル(小)のURL
	 */
	@JSONHint(name = "thumbnailUrlSmall")
	public void setThumbnailUrlSmall(String thumbnailUrlSmall) {
		this.thumbnailUrlSmall = thumbnailUrlSmall;
	}

	/**
	 * サムネイル(大)のURL<br>
	 * @return サムネイル(大)のURL
	 */
	@JSONHint(name = "thumbnailUrlLarge")
	public String getThumbnailUrlLarge() {
		return this.thumbnailUrlLarge;
	}
	/**
	 * サムネイル(大)のURL<br>
	 * @param thumbnailUrlLarge サムネイル(大)のURL
	 */
	@JSONHint(name = "thumbnailUrlLarge")
	public void setThumbnailUrlLarge(String thumbnailUrlLarge) {
		this.thumbnailUrlLarge = thumbnailUrlLarge;
	}

	/**
	 * サムネイル(特大)のURL<br>
	 * @return サムネイル(特大)のURL
	 */
	@JSONHint(name = "thumbnailUrlHuge")
	public String getThumbnailUrlHuge() {
		return this.thumbnailUrlHuge;
	}
	/**
	 * サムネイル(特大)のURL<br>
	 * @param thumbnailUrlHuge サムネイル(特大)のURL
	 */
	@JSONHint(name = "thumbnailUrlHuge")
	public void setThumbnailUrlHuge(String thumbnailUrlHuge) {
		this.thumbnailUrlHuge = thumbnailUrlHuge;
	}

	/**
	 * 性別<br>
	 * @return 性別
	 */
	@JSONHint(name = "gender")
	public String getGender() {
		return this.gender;
	}
	/**
	 * 性別<br>
	 * @param gender 性別
	 */
	@JSONHint(name = "gender")
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 年齢<br>
	 * @return 年齢
	 */
	@JSONHint(name = "age")
	public String getAge() {
		return this.age;
	}
	/**
	 * 年齢<br>
	 * @param age 年齢
	 */
	@JSONHint(name = "age")
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * 血液型<br>
	 * @return 血液型
	 */
	@JSONHint(name = "bloodType")
	public String getBloodType() {
		return this.bloodType;
	}
	/**
	 * 血液型<br>
	 * @param bloodType 血液型
	 */
	@JSONHint(name = "bloodType")
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	/**
	 * ユーザがアプリを遊んでいるかどうか<br>
	 * @return ユーザがアプリを遊んでいるかどうか
	 */
	@JSONHint(name = "hasApp")
	public Boolean getApp() {
		return this.app;
	}
	/**
	 * ユーザがアプリを遊んでいるかどうか<br>
	 * @param app ユーザがアプリを遊んでいるかどうか
	 */
	@JSONHint(name = "hasApp")
	public void setApp(Boolean app) {
		this.app = app;
	}

	/**
	 * ユーザ種別<br>
	 * @return ユーザ種別
	 */
	@JSONHint(name = "userType")
	public String getUserType() {
		return this.userType;
	}
	/**
	 * ユーザ種別<br>
	 * @param userType ユーザ種別
	 */
	@JSONHint(name = "userType")
	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * 会員ランク<br>
	 * @return 会員ランク
	 */
	@JSONHint(name = "grade")
	public String getGrade() {
		return this.grade;
	}
	/**
	 * 会員ランク<br>
	 * @param grade 会員ランク
	 */
	@JSONHint(name = "grade")
	public void setGrade(String grade) {
		this.grade = grade;
	}


	/**
	 * JSON変換で使う内部クラス
	 */
	static class JsonObject extends DmmPerson {

		public JsonObject() {
		}

		/**
		 * The addresses value arrives as JSON text; for example, "[{..},{..}]" yields two
		 * DmmAddress entries and a single "{..}" is wrapped into a one-element list. A null value
		 * returns early and leaves addresses unchanged.
		 */
		@JSONHint(name="addresses", serialized=true)
		public void setAddressesJson(String jsonString) {
			if (jsonString == null)
				return;

			// Trimming first means leading whitespace cannot hide the "[" that marks an array.
			jsonString = jsonString.trim();
			if (jsonString.startsWith("[")) {
				ArrayList<DmmAddress> addresses = JSON.decode(jsonString, new TypeReference<ArrayList<DmmAddress>>() {});
				setAddresses(addresses);
			} else {
				// An empty list is installed first so that the single decoded address can be added
				// through getAddresses.
				setAddresses(new ArrayList<DmmAddress>());
				DmmAddress a = JSON.decode(jsonString, DmmAddress.class);
				getAddresses().add(a);
			}
		}


	}

}

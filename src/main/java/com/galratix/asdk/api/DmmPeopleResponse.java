/*
 * Turns a people service reply into paging counts and a list of DmmPerson. loadJson decodes the
 * body into the nested JsonObject when the response reports success, copies totalResults and
 * itemsPerPage, and adds the decoded entries. Entries are parsed as DmmPerson.JsonObject, so each
 * person's addresses are decoded by that subclass, and the results are then held as plain
 * DmmPerson.
 */
package com.galratix.asdk.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

import org.apache.http.HttpResponse;

/**
 * ユーザ情報を取得するリクエストに対するレスポンス。<br>
 */
public class DmmPeopleResponse extends DmmResponse<DmmPeopleRequest> {

	private int totalResults;
	private int itemsPerPage;
	private List<DmmPerson> persons;

	public DmmPeopleResponse(DmmPeopleRequest dmmPeopleRequest,
			HttpResponse httpResponse) throws IOException {
		// No Context is passed to the base class for this response.
		super(dmmPeopleRequest, httpResponse, null);
	}

	protected void loadJson(String json) {
		// The list is created before the success check, so getPersons returns an empty list rather
		// than null on failure, and both counts stay 0.
		this.persons = new ArrayList<DmmPerson>();
		if (isSuccess()) {
			JsonObject o = JSON.decode(json, JsonObject.class);
			this.totalResults = o.getTotalResults();
			this.itemsPerPage = o.getItemsPerPage();
			// If the reply had no entry, entries is null and nothing is added.
			if (o.getEntries() != null)
				this.persons.addAll(o.getEntries());
		}
	}

	/**
	 * APIの検索件数
	 * @return APIの検索件数
	 */
	public int getTotalResults() {
		return totalResults;
	}

	/**
	 * Request単独の取得件数
	 *
	 * @return Request単独の取得件数
	 */
	public int getItemsPerPage() {
		return itemsPerPage;
	}

	/**
	 * 人の情報(複数)<br>
	 * <dl>
	 * <dt>GET</dt>
	 * <dd>取得したPersonの情報</dd>
	 * </dl>
	 * @return 人の情報(複数)
	 */
	public List<DmmPerson> getPersons() {
		return persons;
	}

	private static class JsonObject {
		private int totalResults;
		private int itemsPerPage;
		private List<DmmPerson> entries;

		public JsonObject() {
		}

		public int getTotalResults() {
			return totalResults;
		}
		public void setTotalResults(int totalResults) {
			this.totalResults = totalResults;
		}
		public int getItemsPerPage() {
			return itemsPerPage;
		}
		public void setItemsPerPage(int itemsPerPage) {
			this.itemsPerPage = itemsPerPage;
		}
		public List<DmmPerson> getEntries() {
			return entries;
		}
		public void setEntries(List<DmmPerson> entry) {
			this.entries = entry;
		}
		@JSONHint(name="entry", serialized=true)
		public void setEntry(String jsonString) {
			if (jsonString == null)
				return;

			jsonString = jsonString.trim();
			// An array such as "[{..},{..}]" gives two persons, and a lone "{..}" gives a
			// one-element list; both go through the subclass's decoding.
			if (jsonString.startsWith("[")) {
				List<DmmPerson.JsonObject> list = JSON.decode(jsonString, new TypeReference<ArrayList<DmmPerson.JsonObject>>() {});
				// The copy retypes the list, which is valid because every DmmPerson.JsonObject is
				// a DmmPerson.
				setEntries(new ArrayList<DmmPerson>(list));
			} else {
				DmmPerson.JsonObject p = JSON.decode(jsonString, DmmPerson.JsonObject.class);
				entries = new ArrayList<DmmPerson>();
				entries.add(p);
			}

		}
	}


}

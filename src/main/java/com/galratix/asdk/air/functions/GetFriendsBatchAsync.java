/*
 * Fetches a given person's friends through the batch API on a single background thread, waiting
 * for the result. The response code and error message go into the shared static holders. Each
 * DmmPerson becomes a 15-field Person object, and the list is returned inside a PersonList
 * ActionScript object.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPeopleResponse;
import com.galratix.asdk.api.DmmPerson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetFriendsBatchAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			final Activity activity = context.getActivity();
			// The person id is the first argument, read as a string before the task starts so the
			// thread can capture it.
			final String pid = args[0].getAsString();
			ExecutorService executor = Executors.newSingleThreadExecutor();

			Future<DmmPeopleResponse> futureResult = executor
					.submit(new Callable<DmmPeopleResponse>() {

						@Override
						public DmmPeopleResponse call() throws Exception {
							DmmPeopleResponse res;
							try {
								// An exception is recorded here and turned into a null response.
								res = DmmApi.getBatchApi().requestFriends(pid).execute(activity);
							} catch (Exception e) {
								Log.e("dmm api error", "cannot get friends information");
								GetLastResponseCode.setResponseCode(0);
								GetLastErrorMessage.setErrorMessage(e.toString());
								res = null;
							}
							return res;
						}
					});

			// shutdown only stops new tasks from being accepted; get then waits for the one
			// already submitted.
			executor.shutdown();
			DmmPeopleResponse res = futureResult.get();
			// If the task caught an exception it returned null, so this throws, the outer catch
			// returns null, and the recorded code 0 and message remain.
			GetLastResponseCode.setResponseCode(res.getResponseCode());
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());

			// These slots are filled only on success; otherwise PersonList receives three nulls.
			FREObject[] params = new FREObject[3];
			if(res.isSuccess()) {
				List<DmmPerson> friendList = res.getPersons();
				FREArray persons = FREArray.newArray(
						"com.galratix.asdk.air.entities.Person", friendList.size(), false);
				// The argument array is shared across loop passes; the index order must match the
				// Person constructor's parameter order.
				FREObject[] person = new FREObject[15];
				for(int i = 0; i < friendList.size(); i++) {
					DmmPerson profile = friendList.get(i);
					person[0] = FREObject.newObject(profile.getId());
					person[1] = FREObject.newObject(profile.getDisplayName());
					person[2] = FREObject.newObject(profile.getNickname());
					person[3] = FREObject.newObject(profile.getUserType());
					person[4] = FREObject.newObject(profile.getAboutMe());
					if (profile.getBirthday() == null) {
						person[5] = FREObject.newObject(null);
					} else {
						// Formats the birthday with the default pattern and locale.
						SimpleDateFormat formatter = new SimpleDateFormat();
						person[5] = FREObject.newObject(formatter.format(profile.getBirthday()));
					}
					// Only the first address is used; with none, the field is null.
					if (profile.getAddresses() == null || profile.getAddresses().isEmpty()) {
						person[6] = FREObject.newObject(null);
					} else {
						person[6] = FREObject.newObject(profile.getAddresses().get(0).getFormatted());
					}
					person[7] = FREObject.newObject(profile.getThumbnailUrl());
					person[8] = FREObject.newObject(profile.getThumbnailUrlSmall());
					person[9] = FREObject.newObject(profile.getThumbnailUrlLarge());
					person[10] = FREObject.newObject(profile.getThumbnailUrlHuge());
					person[11] = FREObject.newObject(profile.getGender());
					person[12] = FREObject.newObject(profile.getAge());
					person[13] = FREObject.newObject(profile.getBloodType());
					if (profile.getApp() == null) {
						person[14] = FREObject.newObject(null);
					} else {
						person[14] = FREObject.newObject(profile.getApp());
					}
					persons.setObjectAt(i, FREObject.newObject(
							"com.galratix.asdk.air.entities.Person", person));
				}

				params[0] = FREObject.newObject(res.getTotalResults());
				params[1] = FREObject.newObject(res.getItemsPerPage());
				params[2] = persons;
			}
			result = FREObject.newObject(
					"com.galratix.asdk.air.entities.PersonList", params);

		} catch (Exception ex) {
			result = null;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			Log.e("Friends Information Error", sw.toString());
		}
		return result;

	}

}

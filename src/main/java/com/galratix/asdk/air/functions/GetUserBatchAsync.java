/*
 * Fetches one person's profile by id through the batch API and returns it as a
 * com.galratix.asdk.air.entities.Person object with fifteen fields. The request runs on a
 * single-thread executor while this call waits on the result. Unlike the other functions here, the
 * task itself catches request errors: it records response code 0 and the error text, then returns
 * null. The outer catch therefore only logs and never overwrites that record.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPeopleResponse;
import com.galratix.asdk.api.DmmPerson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetUserBatchAsync implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject result = null;
		try {
			Activity activity = freContext.getActivity();

			// 引数
			final String pid = args[0].getAsString();
			ExecutorService exec = Executors.newSingleThreadExecutor();
			Callable<DmmPeopleResponse> task = new Callable<DmmPeopleResponse>() {
				@Override
				public DmmPeopleResponse call() throws Exception {

					// Errors inside the task are recorded and null is returned, so res can be
					// null and the next line then throws into the outer catch.
					DmmPeopleResponse result = null;
					try {
						// create request instance
						result = DmmApi.getBatchApi()
								.requestPerson(pid)
								.execute(activity);
					} catch (Exception e) {
						android.util.Log.e("dmm api error",
								"cannot get user information");
						GetLastResponseCode.setResponseCode(0);
						GetLastErrorMessage.setErrorMessage(e.toString());
					}
					return result;
				}
			};

			Future<DmmPeopleResponse> future = exec.submit(task);
			exec.shutdown();
			DmmPeopleResponse res = future.get();
			// Get response code
			GetLastResponseCode.setResponseCode(res.getResponseCode());
			// Get error message
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());
			// These fifteen slots are passed as constructor arguments in this exact order. On a
			// failed reply they all stay null, but the Person object is still built.
			FREObject[] props = new FREObject[15];
			if (res.isSuccess()) {
				// Only the first person is used. An empty list throws here, and the call returns
				// null after the reply's code and message were already stored.
				DmmPerson person = res.getPersons().get(0);
				props[0] = FREObject.newObject(person.getId());
				props[1] = FREObject.newObject(person.getDisplayName());
				props[2] = FREObject.newObject(person.getNickname());
				props[3] = FREObject.newObject(person.getUserType());
				props[4] = FREObject.newObject(person.getAboutMe());
				// A missing birthday becomes null. Otherwise the no-argument SimpleDateFormat
				// formats it with the default pattern of the default locale, so it arrives as
				// text, not as a date.
				if (person.getBirthday() == null) {
					props[5] = FREObject.newObject((String) null);
				} else {
					props[5] = FREObject.newObject(new SimpleDateFormat()
							.format(person.getBirthday()));
				}
				// Only the first address is used; with none, the field is null.
				if (person.getAddresses() == null || person.getAddresses().isEmpty()) {
					props[6] = FREObject.newObject((String) null);
				} else {
					props[6] = FREObject.newObject(person.getAddresses().get(0)
							.getFormatted());
				}
				props[7] = FREObject.newObject(person.getThumbnailUrl());
				props[8] = FREObject.newObject(person.getThumbnailUrlSmall());
				props[9] = FREObject.newObject(person.getThumbnailUrlLarge());
				props[10] = FREObject.newObject(person.getThumbnailUrlHuge());
				props[11] = FREObject.newObject(person.getGender());
				props[12] = FREObject.newObject(person.getAge());
				props[13] = FREObject.newObject(person.getBloodType());
				if (person.getApp() == null) {
					props[14] = FREObject.newObject((String) null);
				} else {
					props[14] = FREObject.newObject(person.getApp());
				}
			}
			result = FREObject.newObject("com.galratix.asdk.air.entities.Person",
					props);
		} catch (Exception ex) {
			StringWriter error = new StringWriter();
			PrintWriter out = new PrintWriter(error);
			ex.printStackTrace(out);
			out.flush();
			android.util.Log.e("User Information Error", error.toString());
		}
		return result;
	}
}

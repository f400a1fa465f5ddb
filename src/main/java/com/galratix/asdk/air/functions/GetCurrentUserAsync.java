/*
 * Returns the current user's profile to the runtime as a Person object built from 15 constructor
 * arguments. It uses the cached Initialize.person when set; otherwise it requests the profile on a
 * one-shot background executor, waits for it, and stores the response code and error message. A
 * person fetched here is not written back to the cache. Without a person, every argument is an
 * empty string; any exception logs a stack trace and returns null.
 */
package com.galratix.asdk.air.functions;

import android.util.Log;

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

public class GetCurrentUserAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// A cached person skips the request, so the stored response code and message are left
			// as they were.
			DmmPerson person = Initialize.person;
			if (person == null) {
				ExecutorService es = Executors.newSingleThreadExecutor();
				Future<DmmPeopleResponse> future = es.submit(new Callable<DmmPeopleResponse>() {
					@Override
					public DmmPeopleResponse call() throws Exception {
						DmmPeopleResponse response = null;
						try {
							// Errors inside the request are caught and recorded here, so response
							// may be null, and then the next use of it throws and the outer handler
							// returns null.
							response = DmmApi.getRequestApi().requestProfile().execute(null);
							return response;
						} catch (Exception e) {
							Log.e("dmm api error", "cannot get user information");
							// Code 0 with the exception text marks a request that produced no
							// response.
							GetLastResponseCode.setResponseCode(0);
							GetLastErrorMessage.setErrorMessage(e.toString());
							return response;
						}
					}
				});
				es.shutdown();
				DmmPeopleResponse response = future.get();
				GetLastResponseCode.setResponseCode(response.getResponseCode());
				GetLastErrorMessage.setErrorMessage(response.getErrorMessage());
				// On success the first person in the list is used; otherwise person stays null and
				// the empty-string arguments are passed.
				if (response.isSuccess()) {
					person = response.getPersons().get(0);
				}
			}
			// Each index maps to one Person constructor parameter, so the order here must match
			// that constructor.
			FREObject[] personObject = new FREObject[15];
			if (person != null) {
				personObject[0] = FREObject.newObject(person.getId());
				personObject[1] = FREObject.newObject(person.getDisplayName());
				personObject[2] = FREObject.newObject(person.getNickname());
				personObject[3] = FREObject.newObject(person.getUserType());
				personObject[4] = FREObject.newObject(person.getAboutMe());
				if (person.getBirthday() == null) {
					personObject[5] = FREObject.newObject(null);
				} else {
					// The no-argument SimpleDateFormat uses the default pattern and locale, so the
					// text depends on the device settings.
					personObject[5] = FREObject.newObject(new SimpleDateFormat().format(person.getBirthday()));
				}
				// Only the first address is used; with none, the field is null.
				if (person.getAddresses() == null || person.getAddresses().isEmpty()) {
					personObject[6] = FREObject.newObject(null);
				} else {
					personObject[6] = FREObject.newObject(person.getAddresses().get(0).getFormatted());
				}
				personObject[7] = FREObject.newObject(person.getThumbnailUrl());
				personObject[8] = FREObject.newObject(person.getThumbnailUrlSmall());
				personObject[9] = FREObject.newObject(person.getThumbnailUrlLarge());
				personObject[10] = FREObject.newObject(person.getThumbnailUrlHuge());
				personObject[11] = FREObject.newObject(person.getGender());
				personObject[12] = FREObject.newObject(person.getAge());
				personObject[13] = FREObject.newObject(person.getBloodType());
				// getApp returns a Boolean that may be null; unboxing it directly would throw, so
				// null is passed through instead.
				if (person.getApp() == null) {
					personObject[14] = FREObject.newObject(null);
				} else {
					personObject[14] = FREObject.newObject(person.getApp().booleanValue());
				}
			} else {
				// Empty strings fill all slots, including the age and boolean ones, when there is
				// no person.
				for (int i = 0; i < personObject.length; i++) {
					personObject[i] = FREObject.newObject("");
				}
			}

			// The class name must match the runtime class whose constructor takes these 15
			// arguments in this order.
			return FREObject.newObject("com.galratix.asdk.air.entities.Person", personObject);

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			Log.e("User Information Error", sw.toString());
			return null;
		}
	}

}

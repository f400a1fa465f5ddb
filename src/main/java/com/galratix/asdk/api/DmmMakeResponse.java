/*
 * Parses a makeRequest reply into a DmmMake holding the body text and the rc code.
 */
package com.galratix.asdk.api;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.apache.http.HttpResponse;

public class DmmMakeResponse extends DmmResponse<DmmMakeRequest> {

	public DmmMakeResponse(DmmMakeRequest sourceRequest, HttpResponse response) throws IOException {
		super(sourceRequest, response, null);
	}

	private DmmMake make;
	public DmmMake getMake() { return make; }
	@SuppressWarnings("unchecked")
	@Override
	protected void loadJson(String json) {
		make = new DmmMake();
		if (isSuccess()) {
			// Decoding starts at the first "{", skipping any text before the JSON object. Only the
			// value of the first top-level key is read; for example, {"k":{"body":"ok","rc":200}}
			// gives body "ok" and rc 200.
			int index = json.indexOf("{");
			HashMap<String, HashMap<String, Object>> o = (HashMap<String, HashMap<String,Object>>) JSON.decode(json.substring(index));
			HashMap<String, Object> res = null;
			Iterator<? extends Map.Entry<String, HashMap<String,Object>>> iterator = o.entrySet().iterator();
			if (iterator.hasNext()) {
				Map.Entry<String, HashMap<String,Object>> entry = iterator.next();
				res = entry.getValue();
			}
			if (res != null) {
				make.setBody((String) res.get("body"));
				// rc is cast to BigDecimal because untyped JSONIC decoding yields numbers as
				// BigDecimal.
				BigDecimal bd = (BigDecimal)res.get("rc");
				make.setRc(bd.intValue());
			}
		}
	}
}

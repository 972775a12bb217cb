/*
 * Base for the response parsers: each subclass implements parseJSON for its own result type.
 * checkResponse reads the top-level "response" string and turns the value "error" into null.
 */
package com.ixvonia.rjt.util.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	public String checkResponse(String jsonStr) throws JSONException {
		String result = null;
		if (jsonStr == null) {
			result = null;
		} else {
			result = new JSONObject(jsonStr).getString("response");
			if (result == null || result.equals("error")) {
				result = null;
			}
		}
		return result;
	}

	public abstract T parseJSON(String jsonStr) throws JSONException;

}

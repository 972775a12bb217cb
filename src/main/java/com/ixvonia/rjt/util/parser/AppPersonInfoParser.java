/*
 * Turns a response string into an AppPersonInfoVo that holds only the integer "code" field. A null
 * or empty string gives null. A missing or non-integer "code" makes getInt throw JSONException to
 * the caller.
 */
package com.ixvonia.rjt.util.parser;

import android.text.TextUtils;

import com.ixvonia.rjt.bean.AppPersonInfoVo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPersonInfoParser extends BaseParser<AppPersonInfoVo> {
	@Override
	public AppPersonInfoVo parseJSON(String jsonStr) throws JSONException {
		AppPersonInfoVo appPersonInfoVo;
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject jsonObject = new JSONObject(jsonStr);

			int code = jsonObject.getInt("code");
			appPersonInfoVo = new AppPersonInfoVo();
			appPersonInfoVo.setCode(code);

		} else {
			appPersonInfoVo = null;
		}
		return appPersonInfoVo;
	}
}

/*
 * Parses a coded response into a JsonCountBean. Code 0 binds the "data" field with fastjson, code
 * 1 gives an empty bean that holds only the code, and any other code or an empty input gives null.
 */
package com.ixvonia.rjt.util.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.db.bean.JsonCountBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCountBeanParser extends BaseParser<JsonCountBean> {
	@Override
	public JsonCountBean parseJSON(String jsonStr) throws JSONException {
		JsonCountBean jsonCountBean;
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				String data = jsonObject.getString("data");
				jsonCountBean = JSON.parseObject(data, JsonCountBean.class);
				// The code sits outside the "data" object, so fastjson never sees it and it must
				// be copied in by hand.
				jsonCountBean.setCode(code);
			} else if (code == 1) {
				jsonCountBean = new JsonCountBean();
				jsonCountBean.setCode(code);
			} else {
				jsonCountBean = null;
			}
		} else {
			jsonCountBean = null;
		}
		return jsonCountBean;
	}
}

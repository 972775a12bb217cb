/*
 * Binds a non-empty JSON string onto AppRegisterVerificationCodeVo through fastjson's name-based
 * mapping. A null or empty string returns null, so callers must check the result.
 */
package com.ixvonia.rjt.util.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.bean.AppRegisterVerificationCodeVo;

import org.json.JSONException;

public class AppRegisterVerificationCodeParser extends BaseParser<AppRegisterVerificationCodeVo> {
	@Override
	public AppRegisterVerificationCodeVo parseJSON(String jsonStr) throws JSONException {
		return !TextUtils.isEmpty(jsonStr) ? JSON.parseObject(jsonStr, AppRegisterVerificationCodeVo.class) : null;
	}

}

/*
 * Maps a non-empty JSON string straight onto RegisterInfoBean with fastjson, matching fields by
 * name. A null or empty string returns null without calling the library.
 */
package com.ixvonia.rjt.util.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.db.bean.RegisterInfoBean;

import org.json.JSONException;

public class AppRegisterInfoParser extends BaseParser<RegisterInfoBean>{

	@Override
	public RegisterInfoBean parseJSON(String jsonStr) throws JSONException {
		
		
		return  !TextUtils.isEmpty(jsonStr)? JSON.parseObject(jsonStr, RegisterInfoBean.class):null;
	}

}

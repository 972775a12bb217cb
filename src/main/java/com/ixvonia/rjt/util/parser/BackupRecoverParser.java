/*
 * Reads the nested "item" value from the response with org.json and hands that string to fastjson
 * to build a BackupRecoverVo. A missing "item" key throws JSONException.
 */
package com.ixvonia.rjt.util.parser;

import com.alibaba.fastjson.JSON;
import com.ixvonia.rjt.bean.BackupRecoverVo;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRecoverParser extends BaseParser<BackupRecoverVo> {

	@Override
	public BackupRecoverVo parseJSON(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);

		String backupRecoverStr = jsonObject.getString("item");

		return JSON.parseObject(backupRecoverStr, BackupRecoverVo.class);
	}

}

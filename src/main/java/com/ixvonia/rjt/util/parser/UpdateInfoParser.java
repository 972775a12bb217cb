/*
 * Builds an UpdataInfo from a JSON object that must hold the strings "version", "description" and
 * "apkurl". Any JSONException, including one from a missing key, is caught, printed and turned
 * into a null return.
 */
package com.ixvonia.rjt.util.parser;

import com.ixvonia.rjt.bean.UpdataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser {

	
	public static UpdataInfo parseJson(String strJson) {
			
		   UpdataInfo info=null;
		
			try {
				info = new UpdataInfo();
				JSONObject jsonObj = new JSONObject(strJson);
				
				String version = jsonObj.getString("version");
				String description = jsonObj.getString("description");
				String apkurl = jsonObj.getString("apkurl");
				
				info.setVersion(version);
				info.setDescription(description);
				info.setApkurl(apkurl);
			} catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
				info = null;
			}
		 return info;
	}
	
}

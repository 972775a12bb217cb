package com.ixvonia.rjt.bean;

import android.content.Context;

import com.ixvonia.rjt.util.parser.BaseParser;

import java.util.HashMap;

/**
 * 服务器请求：相对地址、表单参数和返回结果的解析器
 */
public class RequestVo {
	private Context context;
	/**
	 * A relative path, per the class comment, not a full address.
	 */
	private String requestUrl;
	private HashMap<String, String> requestDataMap;
	/**
	 * getDataFromServer casts this parser's result to the caller's type unchecked, so a mismatch
	 * surfaces later as a ClassCastException inside the callback.
	 */
	private BaseParser<?> jsonParser;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public HashMap<String, String> getRequestDataMap() {
		return requestDataMap;
	}

	public void setRequestDataMap(HashMap<String, String> requestDataMap) {
		this.requestDataMap = requestDataMap;
	}

	public BaseParser<?> getJsonParser() {
		return jsonParser;
	}

	public void setJsonParser(BaseParser<?> jsonParser) {
		this.jsonParser = jsonParser;
	}
}

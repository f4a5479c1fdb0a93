package com.zalredor.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FunJson {
	
	/**
	 * Always returns an empty map when the input parses as a JSON array with a JSON object first,
	 * and null when parsing fails.
	 */
	public static Map<String,String> getMap(String strJson){
		HashMap<String,String> aMap = new HashMap<String,String>();
		try {
			JSONArray retJS = new JSONArray(strJson);
			// only checks that the first element is a JSON object
			retJS.getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
			aMap = null;
		}
		return aMap;
	}
}

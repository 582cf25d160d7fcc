/*
 * Turns an upload response string into an UploadResult by reading its ID and name keys.
 */
package com.android.sky.IDougou.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * 获取上传返回结果
	 * @param json
	 * @return
	 */
	public static UploadResult getUploadResult(String json) {
		UploadResult result = null;
		if (json == null || "".equals(json)) {
			return result;
		}
		try {
			// Because this object is created before parsing, malformed JSON or a missing key still
			// returns a non-null result; null comes only from null or empty input.
			result = new UploadResult();
			JSONObject jsonObj = new JSONObject(json);
			result.setId(jsonObj.getInt("ID"));
			result.setName(jsonObj.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}

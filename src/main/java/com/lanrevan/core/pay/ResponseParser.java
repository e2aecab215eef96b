/*
 * Turns HTTP response bodies into values the executors read, first turning a server error object
 * into a LanreVanException. parseBoolean and parseResponse both call checkError before parsing.
 * parseResponse copies the top-level JSON members into a ResponseMap, whose getters throw 405 for
 * missing keys.
 */
package com.lanrevan.core.pay;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.data.PaymentMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser {

	public static boolean parseBoolean(String response) throws LanreVanException {
		if (response == null) {
			return false;
		}
		checkError(response);
		// Surrounding whitespace and case are ignored, so " TRUE " gives true and "1" gives false.
		return "true".equalsIgnoreCase(response.trim());
	}

	@SuppressWarnings("rawtypes")
	public static ResponseMap parseResponse(String response)
			throws LanreVanException {

		Map map = new HashMap();
		checkError(response);
		try {
			JSONTokener tokener = new JSONTokener(response);
			JSONObject json = (JSONObject) tokener.nextValue();

			// Only top-level members are copied; nested objects and arrays stay as org.json
			// values. A body whose top value is not an object fails the cast and becomes 405
			// through the generic catch.
			for (Iterator it = json.keys(); it.hasNext();) {
				String key = (String) it.next();
				map.put(key, json.get(key));
			}
		} catch (JSONException jsone) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					"response: " + response + " e: " + jsone.getMessage());
		} catch (Exception e) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					e.getMessage());
		}

		return new ResponseMap(map);
	}

	private static void checkError(String response) throws LanreVanException {
		// A substring test skips parsing unless "error", "code" and "message" all appear somewhere
		// in the text, so {"status":200,"message":"ok"} returns at once.
		if (response == null || !response.contains("error")
				|| !response.contains("code") || !response.contains("message")) {
			return;
		}
		try {
			JSONTokener tokener = new JSONTokener(response);
			JSONObject json = (JSONObject) tokener.nextValue();
			if (!json.has("error")) {
				return;
			}
			JSONObject errorJson = json.getJSONObject("error");
			if (errorJson != null) {
				int errorCode = errorJson.getInt("code");
				String errorMessage = errorJson.getString("message");
				throw new LanreVanException(errorCode, errorMessage);
			}
		} catch (JSONException jsone) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					"response: " + response + " e: " + jsone.getMessage());
		} catch (LanreVanException bx) {
			throw new LanreVanException(bx.getErrorCode(), bx.getMessage());
		} catch (Exception e) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					e.getMessage());
		}
	}

	@SuppressWarnings("rawtypes")
	public static class ResponseMap {
		private final Map map;

		/**
		 * The constructor is private, so parseResponse creates every instance.
		 */
		private ResponseMap(Map map) {
			this.map = map;
		}

		@SuppressWarnings("unchecked")
		public HashMap getKeyValueMap(String key, String keyStr, String valueStr)
				throws LanreVanException {
			Object obj = map.get(key);
			if (obj == null) {
				return new HashMap();
			}
			HashMap result = new HashMap();
			// The result is seeded with "0" mapped to "0". Each array element is parsed as an
			// object, and its keyStr field maps to its valueStr field, so [{"k":"a","v":"b"}] with
			// "k" and "v" gives {"0":"0","a":"b"}. A failure stops the loop and keeps the entries
			// added so far. A missing key returns an empty map without the seed.
			result.put("0", "0");
			try {
				JSONArray tmp = (JSONArray) obj;
				for (int i = 0; i < tmp.length(); i++) {
					String str = tmp.get(i).toString();
					JSONTokener json = new JSONTokener(str);
					JSONObject jsonObj = (JSONObject) json.nextValue();
					result.put(jsonObj.getString(keyStr),
							jsonObj.getString(valueStr));
				}
			} catch (Exception e) {
				System.out.println("key: " + key + " keyStr:" + keyStr
						+ " valueStr:" + valueStr);
			}
			return result;
		}

		public String getString(String key) throws LanreVanException {
			Object obj = map.get(key);
			if (obj == null) {
				throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
						"key: " + key + " not exsits");
			}
			// A non-string value throws ClassCastException rather than LanreVanException.
			String value = (String) obj;
			return value;
		}

		public String optString(String key) throws LanreVanException {
			Object obj = map.get(key);
			if (obj == null) {
				return null;
			}
			String value = (String) obj;
			return value;
		}

		public int getInt(String key) throws LanreVanException {
			Object obj = map.get(key);
			if (obj == null) {
				throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
						"key: " + key + " not exsits");
			}
			// The value must be stored as an Integer; any other type throws ClassCastException.
			int value = ((Integer) obj).intValue();
			return value;
		}

		public boolean getBoolean(String key) throws LanreVanException {
			Object obj = map.get(key);
			if (obj == null) {
				throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
						"key: " + key + " not exsits");
			}
			boolean value = ((Boolean) obj).booleanValue();
			return value;
		}

		public Object getObject(String key) throws LanreVanException {
			Object obj = map.get(key);
			if (obj == null) {
				throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
						"key: " + key + " not exsits");
			}
			return obj;
		}

		@Override
		public String toString() {
			return "MapResult [map=" + map + "]";
		}

	}
}

/*
 * Carries carrier-billing settings read from the dcbInfo JSON object of a server response. parse
 * copies each key that is present into a new instance, so absent keys keep Java defaults of 0 or
 * null. parseStringArray turns the OTPKey array into a String array.
 */
package com.lanrevan.data;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.core.pay.ResponseParser.ResponseMap;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe the data information about DCB
 */
public class DcbInfo implements Serializable
{

	public static final long serialVersionUID = -5724500763338508559L;

	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;

	public static final int MODE_NONE = 0;
	public static final int MODE_OTP = 1;

	/* Carrier billing type */
	public int billingType;

	public String msisdnDetect;

	public String[] otpKeys;

	/* OTP address */
	public String otpAddress;

	public String keyLength;

	public int queryPhoneType;

	public int telcoId;

	/**
	 * Input the parameter from server, and get a DcbInfo object
	 * 
	 * @return the DcbInfo
	 */
	public static DcbInfo parse(ResponseMap rm)
	{
		DcbInfo dcbInfo = null;
		try
		{
			// A response without a dcbInfo object gives null.
			JSONObject dcbInfoJsonObj = (JSONObject) rm.getObject("dcbInfo");

			if (dcbInfoJsonObj != null)
			{
				dcbInfo = new DcbInfo();
			}
			else
			{
				return null;
			}

			// Keys are matched exactly as written, OTPAdress included, and each is read
			// independently of the others.
			if (dcbInfoJsonObj.has("CarrierBillingType"))
			{
				dcbInfo.billingType = dcbInfoJsonObj.getInt("CarrierBillingType");
			}
			if (dcbInfoJsonObj.has("MsisdnDetect"))
			{
				dcbInfo.msisdnDetect = dcbInfoJsonObj.getString("MsisdnDetect");
			}
			if (dcbInfoJsonObj.has("OTPKey"))
			{
				dcbInfo.otpKeys = parseStringArray(dcbInfoJsonObj.getJSONArray("OTPKey"));
			}
			if (dcbInfoJsonObj.has("OTPAdress"))
			{
				dcbInfo.otpAddress = dcbInfoJsonObj.getString("OTPAdress");
			}
			if (dcbInfoJsonObj.has("keyLength"))
			{
				dcbInfo.keyLength = dcbInfoJsonObj.getString("keyLength");
			}
			if (dcbInfoJsonObj.has("queryPhoneType"))
			{
				dcbInfo.queryPhoneType = dcbInfoJsonObj.getInt("queryPhoneType");
			}
			if (dcbInfoJsonObj.has("telcoId"))
			{
				dcbInfo.telcoId = dcbInfoJsonObj.getInt("telcoId");
			}
			Logger.log("get dcb info:" + dcbInfoJsonObj.toString());
		}
		catch (LanreVanException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// A JSONException on any key stops parsing and returns the object filled so far. A
		// LanreVanException from getObject comes before the object exists, so the result is null.
		return dcbInfo;
	}

	/**
	 * Copies a JSON array into a String array of the same length. An element that getString cannot
	 * read is printed and left null in its slot, so the indexes still match the source.
	 */
	private static String[] parseStringArray(JSONArray array)
	{
		if (array == null)
		{
			return null;
		}

		String[] r = new String[array.length()];
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				r[i] = array.getString(i);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return r;
	}
}

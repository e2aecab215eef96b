/*
 * Builds a BankSupportInfo from the bankInfo JSON object of a server response, setting bank
 * support, an SMS center and offline-pay support from optional keys.
 */
package com.lanrevan.data;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.core.pay.ResponseParser.ResponseMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BankSupportInfo
{
	public boolean supportsBank;
	public String smsCenter;

	/* Whether support pay by offline */
	public boolean offlinePayEnabled;

	/* Offline pay operator code */
	public static int offlineOperator = 22;

	/**
	 * Input the parameter from server, and get a BankSupportInfo object
	 * 
	 * @return the BankSupportInfo
	 */
	public static BankSupportInfo parse(ResponseMap rm)
	{
		BankSupportInfo bankSupportInfo = null;

		try
		{
			JSONObject jsonBankInfo = (JSONObject) rm.getObject("bankInfo");
			Logger.log("BankSupportInfo: " + jsonBankInfo.toString());

			if (jsonBankInfo != null)
			{
				bankSupportInfo = new BankSupportInfo();
			}

			// Any value above 0 counts as enabled; a missing key or a value of 0 leaves the
			// default false.
			if (jsonBankInfo.has("IsBankSupport") && jsonBankInfo.getInt("IsBankSupport") > 0)
			{
				bankSupportInfo.supportsBank = true;
			}

			if (jsonBankInfo.has("SmsCenter"))
			{
				bankSupportInfo.smsCenter = jsonBankInfo.getString("SmsCenter");
			}

			if (jsonBankInfo.has("IsPayByOfflineSupport"))
			{
				int isSuportOffline = jsonBankInfo.getInt("IsPayByOfflineSupport");
				// offlineOperator is static, so each parse overwrites one value shared by all
				// instances. It is read whenever IsPayByOfflineSupport is present, even when that
				// flag is 0.
				offlineOperator = jsonBankInfo.getInt("OfflineOperator");

				if (isSuportOffline > 0)
				{
					bankSupportInfo.offlinePayEnabled = true;
				}
			}
		}
		catch (LanreVanException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Parse and lookup errors are printed and swallowed, so the caller can get null or an
		// object holding only the fields set before the error.
		return bankSupportInfo;
	}
}

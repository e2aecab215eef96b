package com.lanrevan.sms;

import com.lanrevan.data.PaymentMessages;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.pay.Client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the parameters in key order, then MD5 over them and the product's secret.
 */
public class CryptoUtil
{
	/**
	 * "k1=v1&k2=v2..." with keys sorted and values URL-encoded; a null value is sent empty.
	 */
	public static String encodeParams(Map params) throws LanreVanException
	{
		StringBuilder builder = new StringBuilder();
		try
		{
			// TreeMap sorts by key, so keys must be mutually comparable and not null. Keys are not
			// encoded. {price=100, msisdn=null} gives "msisdn=&price=100", and an empty map gives
			// "".
			for (Iterator it = new TreeMap(params).entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				if (builder.length() > 0)
				{
					builder.append('&');
				}
				builder.append(entry.getKey()).append('=');
				builder.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405, e.getMessage(), e);
		}
		return builder.toString();
	}

	/**
	 * The signature of an AOC charge.
	 */
	public static String sign(String referenceId, String transactionId, String msisdn, String deviceId, String smsId) throws LanreVanException
	{
		// Insertion order does not matter, since encodeParams re-sorts the keys.
		Map params = new LinkedHashMap();
		params.put("referenceId", referenceId);
		params.put("transactionId", transactionId);
		params.put("msisdn", msisdn);
		params.put("deviceId", deviceId);
		params.put("smsId", smsId);
		// The secret is appended to the encoded string and is never sent as a parameter.
		return Md5Util.md5(encodeParams(params) + Client.getEncrypt());
	}
}

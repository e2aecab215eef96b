package com.lanrevan.http;

import android.Manifest;
import android.content.Context;

import com.lanrevan.data.PaymentMessages;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.PayUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET requests to the payment server; the answer comes back as the HTTP status and the body.
 */
public class HttpClient
{
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Sends the signed string of the request and the map's signature ("encrypt").
	 */
	public static ResultInfo getWithPermission(Context context, String url, String params, Map map) throws LanreVanException
	{
		if (!PayUtils.hasPermission(context, Manifest.permission.INTERNET))
		{
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "please grant the INTERNET permission then try again.");
		}
		// params is sent as given and must already be encoded; from the map only "encrypt" is
		// appended. "a=1&b=2" with encrypt "ff" gives "url?a=1&b=2&encrypt=ff".
		String query = params;
		if (map != null && map.get("encrypt") != null)
		{
			query = query + "&encrypt=" + map.get("encrypt");
		}
		return request(url + "?" + query);
	}

	public static ResultInfo get(String url, Map params) throws LanreVanException
	{
		return request(url + "?" + CryptoUtil.encodeParams(params));
	}

	private static ResultInfo request(String url) throws LanreVanException
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			// HTTP error codes do not throw. The body comes from the error stream, and a null
			// stream gives "", so callers must check the code.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
			{
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
				{
					body.write(buffer, 0, n);
				}
				in.close();
			}
			return new ResultInfo(status, body.toString("UTF-8"));
		}
		catch (IOException e)
		{
			// Only I/O failures become an exception, always with CODE_ERROR_501.
			throw new LanreVanException(PaymentMessages.CODE_ERROR_501, "http error: " + e.getMessage(), e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}

package com.lanrevan.sms;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex.
 */
public class Md5Util
{
	public static String md5(String text)
	{
		return md5(text.getBytes(Charset.forName("UTF-8")));
	}

	public static String md5(byte[] data)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// b & 0xff keeps negative bytes positive, so each byte gives exactly two hex
				// digits; for example, -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

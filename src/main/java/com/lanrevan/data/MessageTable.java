package com.lanrevan.data;

import java.text.MessageFormat;

/**
 * The SDK's own UI texts, looked up by index.
 */
public class MessageTable
{
	/**
	 * 51 slots; indices with no entry stay null and read as "".
	 */
	private static final String[] TEXTS = new String[51];

	static
	{
		TEXTS[0] = "OK";
		TEXTS[1] = "Cancel";
		TEXTS[3] = "Please enter your phone number";
		TEXTS[6] = "Processing, please wait...";
		TEXTS[8] = "Please enter the card number and serial number";
		TEXTS[10] = "Checking the payment ({0})...";
		TEXTS[14] = "The SMS could not be sent";
		TEXTS[15] = "The SDK is not initialised or its init failed";
		TEXTS[17] = "Payment result";
		TEXTS[19] = "Network error, please check your network";
		TEXTS[24] = "Payment cancelled";
		TEXTS[25] = "Not supported in this country";
		TEXTS[28] = "No order";
		TEXTS[30] = "Parameter error: {0}";
		TEXTS[31] = "Activity and callback must not be null";
		TEXTS[34] = "Price selection error";
		TEXTS[35] = "Please choose a price";
		TEXTS[47] = "Confirm this payment?";
		TEXTS[50] = "Please install LINE first";
	}

	/**
	 * An index with no text gives "".
	 */
	public static String getMessage(byte index)
	{
		// byte is signed, so negative indices must be refused before the array access.
		if (index < 0 || index >= TEXTS.length || TEXTS[index] == null)
		{
			return "";
		}
		return TEXTS[index];
	}

	public static String format(String pattern, Object[] args)
	{
		// Fills {0}-style placeholders, and MessageFormat treats single quotes as escapes.
		// format(getMessage((byte) 30), new Object[]{"price"}) gives "Parameter error: price".
		return MessageFormat.format(pattern, args);
	}
}

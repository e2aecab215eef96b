/*
 * Encodes a payment request into fixed-width strings. The constructor fixes version 2 and a
 * timestamp of at most four digits. buildFullCode joins all fields left-padded with A, while the
 * other builders put zero-padded headers before a given code. Every builder rejects operator 4 and
 * any field longer than its width.
 */
package com.lanrevan.data;

import java.io.Serializable;

public class RequestCode implements Serializable
{
	private static final int VERSION_TWO = 2;
	private static final int UNSUPPORTED_OPERATOR = 4;
	public static final int TYPE_ONE = 1;
	private static final String PAD_WITH_A = "A";
	private static final String PAD_WITH_ZERO = "0";

	private final int version;
	private final int operatorId;
	private final int productId;
	private final int type;
	private final int price;
	private final String promotionId;
	private final String timestamp;

	public RequestCode(int operatorId, int productId, int type, int price, String promotionId)
	{
		this.version = VERSION_TWO;
		this.operatorId = operatorId;
		this.productId = productId;
		this.type = type;
		this.price = price;
		this.promotionId = promotionId;
		// The last four decimal digits of the current time in milliseconds, from 0 to 9999,
		// without leading zeros until padded.
		this.timestamp = String.valueOf(System.currentTimeMillis() % 10000);
	}

	/**
	 * Current limits: operatorId: one digit productId: three digit type: one digit price: 8 digit promotionId: 4 digit
	 * timestamp: 4 digit
	 */
	public String buildFullCode()
	{
		// The widths add up to 22 characters. Example: operator 1, product 25, type 2, price 500,
		// promotion 1000 and timestamp 37 give 21A252AAAAA5001000AA37.
		if (this.operatorId != UNSUPPORTED_OPERATOR)
		{
			String version = padLeft(String.valueOf(this.version), 1, PAD_WITH_A);
			String operator = padLeft(String.valueOf(this.operatorId), 1, PAD_WITH_A);
			String product = padLeft(String.valueOf(this.productId), 3, PAD_WITH_A);
			String type = padLeft(String.valueOf(this.type), 1, PAD_WITH_A);
			// A value needing more than 8 characters, such as 100000000, makes padLeft throw.
			String price = padLeft(String.valueOf(this.price), 8, PAD_WITH_A);
			String promotion = padLeft(String.valueOf(this.promotionId), 4, PAD_WITH_A);
			String timestamp = padLeft(this.timestamp, 4, PAD_WITH_A);

			return version + operator + product + type + price + promotion + timestamp;
		}
		else
		{
			throw new IllegalArgumentException("not support operator");
		}
	}

	/**
	 * Current limits: operatorId: other type productId: four digit
	 * 
	 * @param fullCode
	 *            code
	 * @return short code
	 */
	public String buildShortCode(String fullCode)
	{
		if (this.operatorId != UNSUPPORTED_OPERATOR)
		{
			// Padded with zeros here, unlike the full code: version 2 and product 25 give 20025 in
			// front of fullCode.
			String version = padLeft(String.valueOf(this.version), 1, PAD_WITH_ZERO);
			String product = padLeft(String.valueOf(this.productId), 4, PAD_WITH_ZERO);

			return version + product + fullCode;
		}
		else
		{
			throw new IllegalArgumentException("not support operator");
		}

	}

	/**
	 * Current limits: operatorId: Other type productId: eight digit
	 * 
	 * @param visaCode
	 *            code
	 * @param specialCode
	 * @param productType
	 * 
	 * @return dcb code
	 */
	public String buildCode(String visaCode, int specialCode, int productType)
	{
		if (this.operatorId != UNSUPPORTED_OPERATOR)
		{
			// A single-digit field throws if its value has two or more characters. Example:
			// productType 1, specialCode 0 and product 25 give 40100000025 followed by visaCode.
			String kind = padLeft(String.valueOf(productType), 1, PAD_WITH_ZERO);
			String special = padLeft(String.valueOf(specialCode), 1, PAD_WITH_ZERO);
			String type = padLeft(String.valueOf(4), 1, PAD_WITH_ZERO);
			String product = padLeft(String.valueOf(this.productId), 8, PAD_WITH_ZERO);

			return type + special + kind + product + visaCode;
		}
		else
		{
			throw new IllegalArgumentException("not support operator");
		}
	}

	public String buildAltCode(String fullCode)
	{
		if (this.operatorId != UNSUPPORTED_OPERATOR)
		{
			String product = padLeft(String.valueOf(this.productId), 4, PAD_WITH_ZERO);

			// Adding the int 6 to a String concatenates, so product 25 gives 60025 before
			// fullCode.
			return 6 + product + fullCode;
		}
		else
		{
			throw new IllegalArgumentException("not support operator");
		}
	}

	private String stripPadding(String source)
	{
		return source.replaceAll(PAD_WITH_A, "");
	}

	/**
	 * Prepends padWith until src reaches expectedLength; 7 padded to width 3 with A gives AA7.
	 * Longer input throws rather than being cut.
	 */
	private String padLeft(String src, int expectedLength, String padWith)
	{
		if (src.length() > expectedLength)
		{
			throw new IllegalArgumentException(src + " length can not be more than " + expectedLength);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < expectedLength - src.length(); i++)
		{
			sb.append(padWith);
		}
		sb.append(src);
		return sb.toString();
	}

	public int getVersion()
	{
		return version;
	}

	public int getOperatorId()
	{
		return operatorId;
	}

	public int getProductId()
	{
		return productId;
	}

	public int getType()
	{
		return type;
	}

	public int getPrice()
	{
		return price;
	}

	public String getPromotionId()
	{
		return promotionId;
	}
}

package com.lanrevan.data;

import java.io.Serializable;

/**
 * The order that payByUI hands to the payment screen.
 */
public class PayEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The order's identity fields are final, while transactionId, price and the rest are public
	 * and may change after construction.
	 */
	private final int productId;
	private final String promotionId;
	private final String cardNo;
	private final int smsId;
	private final int operator;

	public String transactionId;
	public String currency;
	public String price;
	public String propsName;
	/**
	 * customId and scheme are not set by the constructor and stay null until assigned.
	 */
	public String customId;
	public String scheme;

	public PayEntry(int productId, String promotionId, String transactionId, String cardNo, String price, int smsId,
			String propsName, String currency, int operator)
	{
		this.productId = productId;
		this.promotionId = promotionId;
		this.transactionId = transactionId;
		this.cardNo = cardNo;
		this.price = price;
		this.smsId = smsId;
		this.propsName = propsName;
		this.currency = currency;
		this.operator = operator;
	}

	public int getProductId()
	{
		return productId;
	}

	public String getPromotionId()
	{
		return promotionId;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getPrice()
	{
		return price;
	}

	public int getSmsId()
	{
		return smsId;
	}

	public String getPropsName()
	{
		return propsName;
	}

	public String getCustomId()
	{
		return customId;
	}
}

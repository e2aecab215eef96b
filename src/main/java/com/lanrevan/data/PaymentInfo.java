/*
 * Holds the data of one pay request: ids, price, operator, destination number, card and display
 * flags, plus a RequestCode reference. Each constructor fills a different set of defaults for a
 * different kind of request, and setters let later steps adjust fields. getSafePrice is a static
 * helper that resolves a promotion id to an integer amount through price maps shared on Client.
 */
package com.lanrevan.data;

import android.app.Activity;

import com.lanrevan.sms.PayUtils;
import com.lanrevan.pay.Client;

import java.io.Serializable;

/**
 * Describe information about each pay request
 */
public class PaymentInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stands in for a null transactionId or propsName in the constructors that default those
	 * fields.
	 */
	protected static final String ZERO = "0";

	/**
	 * Transient, so it is skipped during serialization and a deserialized copy holds null here.
	 */
	protected final transient Activity activity;

	/**
	 * CustomId is passed in by App, just used to identify the payment request
	 */
	protected String customId;

	/**
	 * ProductId in LanreVan.
	 */
	protected int productId;

	/**
	 * PromotionId in LanreVan.
	 */
	protected String promotionId;

	protected String transactionId;

	/**
	 * Price of the product.
	 */
	protected int price;

	protected int smsId;

	protected String propsName;

	protected final RequestCode reference;

	protected int operator;

	protected String desMsisdn;

	protected String card;

	protected boolean showUI;

	/**
	 * Starts at 6 for every instance; isShowLoading2Dialog compares it against 2.
	 */
	protected int checkNum = 6;

	protected String serialNo;

	protected String cpPayType;

	protected String scheme;

	protected String currency;

	public String desc = "";

	public PaymentInfo(Activity activity, RequestCode reference)
	{
		this.activity = activity;
		this.reference = reference;
	}

	/**
	 * @param customId
	 *            passed in by App, just used to identify the payment request
	 * @param productId
	 *            product id in LanreVan
	 * @param promotionId
	 *            promotion id in LanreVan
	 * @param transactionId
	 *            transaction id in LanreVan
	 * @param propsName
	 *            used to describe the product
	 */
	public PaymentInfo(Activity activity, String customId, int productId, String promotionId, String transactionId,
			String desMsisdn, String propsName, RequestCode reference, boolean showUI, int operator)
	{
		this.activity = activity;
		this.customId = customId;
		this.productId = productId;
		this.promotionId = promotionId;
		// Fills the general request fields. Price and smsId start at 0, card at 00000 and currency
		// at THB.
		this.transactionId = transactionId != null ? transactionId : ZERO;
		this.price = 0;
		this.smsId = 0;
		this.propsName = propsName != null ? propsName : ZERO;
		this.reference = reference;
		this.operator = operator;
		this.desMsisdn = desMsisdn;
		this.card = "00000";
		this.showUI = showUI;
		this.currency = "THB";
	}

	/**
	 * @param activity
	 * @param transactionId
	 * @param smsId
	 * @param propsName
	 *            used to describe the product
	 */
	public PaymentInfo(Activity activity, String transactionId, int price, int smsId, String propsName)
	{
		this.activity = activity;
		this.customId = "";
		this.productId = 0;
		this.promotionId = "1000";
		this.transactionId = transactionId != null ? transactionId : ZERO;
		this.price = price;
		this.smsId = smsId;
		this.propsName = propsName != null ? propsName : ZERO;
		// Builds its own reference from the operator, product and promotion ids held on Client,
		// with type 2 and this request's price.
		this.reference = new RequestCode(Client.m_iOperatorId, Client.getProductId(), 2, price,
				Client.getPromotionId());
		this.operator = 0;
		this.desMsisdn = "";
		this.card = "";
		this.showUI = false;
		this.currency = "THB";
	}

	/**
	 * @param activity
	 */
	public PaymentInfo(Activity activity, RequestCode reference, String transactionId)
	{
		// Reuses the given reference, and promotionId is not set here so it stays null.
		this.activity = activity;
		this.customId = "";
		this.productId = 0;
		this.transactionId = transactionId != null ? transactionId : ZERO;
		this.price = 0;
		this.smsId = 0;
		this.propsName = ZERO;
		this.reference = reference;
		this.operator = 0;
		this.desMsisdn = "";
		this.card = "";
		this.showUI = false;
		this.currency = "THB";
	}

	public PaymentInfo(Activity activity, String currency, int price, String transactionId)
	{
		// Sets only currency, price and transactionId, and transactionId is not replaced by ZERO
		// here. reference is null and the other fields keep Java defaults, except checkNum at 6
		// and desc empty.
		this.activity = activity;
		this.currency = currency;
		this.price = price;
		this.transactionId = transactionId;

		this.reference = null;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setCustomId(String customId)
	{
		// Copies the argument through new String, so a null argument throws NullPointerException.
		// The same holds for every other setter here that wraps its argument this way.
		this.customId = new String(customId);
	}

	public String getCustomId()
	{
		return customId;
	}

	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	public int getProductId()
	{
		return productId;
	}

	public void setPromotionId(String promotionId)
	{
		this.promotionId = promotionId;
	}

	public String getPromotionId()
	{
		return promotionId;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = new String(transactionId);
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	public int getPrice()
	{
		return price;
	}

	public void setSmsId(int smsId)
	{
		this.smsId = smsId;
	}

	public int getSmsId()
	{
		return smsId;
	}

	public void setPropsName(String propsName)
	{
		this.propsName = new String(propsName);
	}

	public String getPropsName()
	{
		return propsName;
	}

	public RequestCode getReference()
	{
		return reference;
	}

	public void setOperator(int operator)
	{
		this.operator = operator;
	}

	public int getOperator()
	{
		return operator;
	}

	public void setDesMsisdn(String desMsisdn)
	{
		this.desMsisdn = new String(desMsisdn);
	}

	public String getDesMsisdn()
	{
		return desMsisdn;
	}

	public void setShowUI(boolean showUI)
	{
		this.showUI = showUI;
	}

	public boolean getShowUI()
	{
		return showUI;
	}

	public void setCard(String card)
	{
		this.card = new String(card);
	}

	public String getCard()
	{
		return card;
	}

	public void setSerialNo(String serialNo)
	{
		this.serialNo = new String(serialNo);
	}

	public String getSerialNo()
	{
		return serialNo;
	}

	public void setCPPayType(String cpPayType)
	{
		this.cpPayType = new String(cpPayType);
	}

	public String getCPPayType()
	{
		return cpPayType;
	}

	public void setCheckNum(int checkNum)
	{
		this.checkNum = checkNum;
	}

	public int getCheckNum()
	{
		return checkNum;
	}

	public String getScheme()
	{
		return scheme;
	}

	public void setScheme(String scheme)
	{
		this.scheme = scheme;
	}

	public boolean isShowLoading2Dialog()
	{
		// With the default checkNum of 6 this simply equals showUI; setting checkNum to 2 or less
		// turns it off.
		return showUI && checkNum > 2;
	}

	public static int getSafePrice(String currency, String promotionId)
	{
		// Returns 0 whenever a lookup misses. For TRF, the promotion id is first mapped through
		// m_hashTRFPriceList to an amount key, and that key is then looked up in m_hashChargeList.
		// Example: promotion 7 maps to "500", and the charge entry "500" has price "500", giving
		// 500.
		int amount = 0;

		if ("TRF".equals(currency))
		{
			if (Client.m_hashTRFPriceList != null)
			{
				// promotionId + "" turns a null id into the key "null" instead of failing.
				if (Client.m_hashTRFPriceList.size() > 0 && Client.m_hashTRFPriceList.containsKey(promotionId + ""))
				{
					String amountStr = (String) Client.m_hashTRFPriceList.get(promotionId + "");
					if (Client.m_hashChargeList.containsKey(amountStr))
					{
						amount = PayUtils.toInt(((PriceNode) Client.m_hashChargeList.get(amountStr + "")).getPrice(), 0);
					}
				}
			}
		}
		else if (Client.m_hashChargeList.containsKey(promotionId + ""))
		{
			amount = PayUtils.toInt(((PriceNode) Client.m_hashChargeList.get(promotionId + "")).getPrice(), 0);
		}

		return amount;
	}
}

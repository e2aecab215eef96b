package com.lanrevan.data;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.PayTaskRunner;
import com.lanrevan.core.pay.ResponseParser.ResponseMap;
import com.lanrevan.pay.Client;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one chargeable price point from the server's charge list, keyed by its price string.
 */
public class PriceNode
{
	/* Define price tip text */
	private String priceTipKey;

	/* Define price value */
	private String price;

	/* Define price currency */
	private String priceCurrency;

	/* Default flag is false */
	private boolean defaultFlag = false;

	/* Define string prefix value */
	private String stringPre;

	/* Define send message code */
	private String upNum;

	private PriceNode()
	{
		price = "500";
		priceCurrency = "TRF";
		priceTipKey = "Tools";
	}

	/**
	 * Fields are copied with new String, so each argument must be non-null or the constructor
	 * throws; the tip key always starts empty.
	 */
	public PriceNode(String price, String upNum, String stringPre, String priceCurrency)
	{
		this.price = new String(price);
		this.upNum = new String(upNum);
		this.stringPre = new String(stringPre);
		this.priceCurrency = new String(priceCurrency);
		this.priceTipKey = "";
	}

	/**
	 * Get price tip key that we used to get price tip text
	 * 
	 * @return
	 */
	public String getPriceTipKey()
	{
		return priceTipKey;
	}

	/**
	 * Set price tip key
	 * 
	 * @param priceTipKey
	 */
	private void setPriceTipKey(String priceTipKey)
	{
		this.priceTipKey = priceTipKey;
	}

	/**
	 * Get price currency
	 * 
	 * @return
	 */
	public String getPriceCurrency()
	{
		return priceCurrency;
	}

	/**
	 * Set price currency
	 * 
	 * @param priceCurrency
	 */
	private void setPriceCurrency(String priceCurrency)
	{
		this.priceCurrency = priceCurrency;
	}

	/**
	 * Get price value
	 * 
	 * @return the price
	 */
	public String getPrice()
	{
		return price;
	}

	/**
	 * Get string prefix value
	 * 
	 */
	public String getStringPre()
	{
		return stringPre;
	}

	/**
	 * Set string prefix value
	 * 
	 */
	public void setStringPre(String stringPre)
	{
		this.stringPre = stringPre;
	}

	/**
	 * Get send message code
	 * 
	 */
	public String getUpNum()
	{
		return upNum;
	}

	/**
	 * Set send message code
	 * 
	 */
	public void setUpNum(String upNum)
	{
		this.upNum = upNum;
	}

	/**
	 * Get default flag
	 * 
	 * @return
	 */
	public boolean isDefault()
	{
		return defaultFlag;
	}

	/**
	 * Get a map of price nodes keyed by price
	 * 
	 * @param rm
	 * @return price map
	 * @throws LanreVanException
	 */
	public static HashMap getPriceNodeList(ResponseMap rm) throws LanreVanException
	{
		// Rebuilt on every call: the shared list is created if absent, then cleared, so it holds
		// only prices from this response.
		if (Client.m_hashPriceList == null)
		{
			Client.m_hashPriceList = new ArrayList();
		}

		Client.m_hashPriceList.clear();

		Object priceList = rm.getObject("chargeList");

		HashMap hashChargeList = new HashMap();

		try
		{
			JSONArray array = (JSONArray) priceList;

			if (BlueManager.chargeArray != null)
			{
				BlueManager.chargeArray = null;
			}

			// Sized to the whole JSON array so index i lines up with entry i; entries missing
			// price or shortcode are left as 0.
			BlueManager.chargeArray = new int[array.length()]; // for Blue Manager

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = array.getJSONObject(i);

				if (jsonObject.has("price") && jsonObject.has("shortcode"))
				{

					if (!jsonObject.has("keyword"))
					{
						// A later entry with the same price string replaces the earlier node in
						// the returned map.
						hashChargeList.put(jsonObject.getString("price"), new PriceNode(jsonObject.getString("price"),
								jsonObject.getString("shortcode"), "", ""));
					}
					else
					{
						hashChargeList.put(jsonObject.getString("price"), new PriceNode(jsonObject.getString("price"),
								jsonObject.getString("shortcode"), jsonObject.getString("keyword"), ""));
					}

					// Unparsable prices become 0, which then wins the minimum below.
					int price = PayUtils.toInt(jsonObject.getString("price"), 0);

					// Entry 0 seeds the value and later entries lower it, so the timeout ends as
					// the smallest price, e.g. 10 for prices 30, 10, 50; if entry 0 lacks price or
					// shortcode, the old value stays as the seed.
					if (i == 0)
					{
						PayTaskRunner.timeout = price;
					}
					if (price < PayTaskRunner.timeout)
					{
						PayTaskRunner.timeout = price;
					}
					// Keeps the shared list free of duplicate prices while preserving first-seen
					// order.
					if (!Client.m_hashPriceList.contains(price))
					{
						Client.m_hashPriceList.add(price);
					}

					BlueManager.chargeArray[i] = price; // for Blue Manager
				}
				else
				{
					BlueManager.chargeArray[i] = 0;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return hashChargeList;
	}
}

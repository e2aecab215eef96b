/*
 * Loads app settings from an XML asset: a language, an encryption key, product and promotion ids,
 * and a list of prices. The first constructor walks the document with a pull parser. It copies
 * simple elements into fields and writes each price entry found inside prices into the shared
 * Client.m_hashProductList. The second constructor takes the values directly and leaves the key
 * null.
 */
package com.lanrevan.data;

import android.app.Activity;
import android.util.Xml;

import com.lanrevan.sms.PayUtils;
import com.lanrevan.pay.Client;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfig
{
	/**
	 * Stays -1 when the asset has no productId element, and PayUtils.toInt is also handed -1 as
	 * its fallback argument.
	 */
	private int productId = -1;
	private String lang = "th";
	private String promotionId = null;
	private String encryptionKey = null;

	public AppConfig(Activity activity, String xmlFilename) throws XmlPullParserException, IOException
	{
		// True only between a prices start tag and its end tag, so price elements found anywhere
		// else are ignored.
		boolean inPrice = false;

		try
		{
			InputStream input = activity.getResources().getAssets().open(xmlFilename);

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "utf-8");

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("lang"))
						{
							// Trimmed and lower-cased, so a body of " TH " is stored as "th".
							lang = new String(parser.nextText().trim().toLowerCase());
						}
						else if (parser.getName().equals("ek"))
						{
							encryptionKey = parser.nextText();
						}
						else if (parser.getName().equals("productId"))
						{
							productId = PayUtils.toInt(parser.nextText(), -1);
						}
						else if (parser.getName().equals("promotionId"))
						{
							promotionId = parser.nextText();
						}
						else if (parser.getName().equals("prices"))
						{
							inPrice = true;
						}
						else if (parser.getName().equals("price") && inPrice)
						{
							final int attrCount = parser.getAttributeCount();
							String priceText = null;
							boolean isDefault = false;

							// Only the presence of a default attribute matters; its value is never
							// read. A price with no value attribute leaves priceText null.
							for (int i = 0; i < attrCount; i++)
							{
								if (parser.getAttributeName(i).equals("value"))
								{
									priceText = parser.getAttributeValue(i).trim();

								}
								else if (parser.getAttributeName(i).equals("default"))
								{
									isDefault = true;
								}
							}
							// nextText reads the element body and leaves the parser on the price
							// end tag, so the next() at the bottom of the loop moves past this
							// element. The map is keyed by the trimmed body and holds the value
							// attribute: a price element with value 500 and body Gold stores Gold
							// → 500.
							String tip = parser.nextText().trim();
							Client.m_hashProductList.put(tip, priceText);
							// The first price marked default is stored under "LanreVan"; later
							// defaults do not replace it.
							if (isDefault && Client.m_hashProductList.get("LanreVan") == null)
							{
								Client.m_hashProductList.put("LanreVan", tip);
							}
							priceText = tip = null;
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("prices"))
						{
							inPrice = false;
						}
						break;
				}

				event = parser.next();
			}

			input.close();
		}
		catch (XmlPullParserException e)
		{
			// Both failure kinds reach the caller unchanged, so no partly built config object is
			// produced.
			throw e;
		}
		catch (IOException e)
		{
			throw e;
		}
	}

	public AppConfig(String lang, int productId, String promotionId)
	{
		this.lang = new String(lang);
		this.productId = productId;
		this.promotionId = promotionId;
	}

	public int getProductId()
	{
		return productId;
	}

	public String getLang()
	{
		return lang;
	}

	public String getPromotionId()
	{
		return promotionId;
	}

	public String getEncryptionKey()
	{
		return encryptionKey;
	}
}

/*
 * Publisher (payment channel) code strings used to label payment channels. PUBLISHERS_CONTRY
 * groups some of them into three rows; the codes for SMS, the dcb variants, bluecoins, hope,
 * telenor and cashcard belong to no row.
 */
package com.lanrevan.pay;

/**
 * Publisher (payment channel) codes
 */
public class PublisherCode{

	public static final String PUBLISHER_12CALL = "12call";
	public static final String PUBLISHER_TRUEMONEY = "truemoney";
	public static final String PUBLISHER_HAPPY = "happy";
	public static final String PUBLISHER_LINE = "line";
	public static final String PUBLISHER_IDR = "IDR";
	public static final String PUBLISHER_MOBIFONE = "mobifone";
	public static final String PUBLISHER_VINAPHONE = "vinaphone";
	public static final String PUBLISHER_VIETTEL = "viettel";
	public static final String PUBLISHER_VTC = "vtc";

	public static final String PUBLISHER_HOPE = "hope";

	/**
	 * Deprecated, yet still listed in the third row of PUBLISHERS_CONTRY.
	 */
	@Deprecated
	public static final String PUBLISHER_UNIPIN = "unipin";

	public static final String PUBLISHER_BLUECOIN = "bluecoins";
	public static final String PUBLISHER_MOGPLAY = "indomog";

	public static final String PUBLISHER_OFFLINE_ATM = "atm";
	public static final String PUBLISHER_OFFLINE_OTC = "otc";

	public static final String PUBLISHER_SMS = "SMS";
	public static final String PUBLISHER_DCB_INDOSAT = "dcb_indosat";
	public static final String PUBLISHER_DCB_SMARTFREN = "dcb_smartfren";
	public static final String PUBLISHER_DCB_XL = "dcb_xl";
	public static final String PUBLISHER_DCB = "dcb";
	public static final String PUBLISHER_BANK = "bankcharge";

	public static final String PUBLISHER_DCB_TELENOR = "telenor";

	/**
	 * Not final, unlike the other codes, so any class can reassign it at run time.
	 */
	public static String PUBLISHER_CASHCARD = "cashcard";

	/**
	 * Rows are read by index; the first holds bankcharge and four other codes, the second the four
	 * viettel to vtc codes, and the third unipin, indomog, atm and otc.
	 */
	public static final String[][] PUBLISHERS_CONTRY = {
			{PUBLISHER_BANK,PUBLISHER_LINE,PUBLISHER_12CALL,PUBLISHER_TRUEMONEY,PUBLISHER_HAPPY},
			{PUBLISHER_VIETTEL,PUBLISHER_MOBIFONE,PUBLISHER_VINAPHONE,PUBLISHER_VTC},
			{PUBLISHER_UNIPIN,PUBLISHER_MOGPLAY,PUBLISHER_OFFLINE_ATM,PUBLISHER_OFFLINE_OTC}};
}

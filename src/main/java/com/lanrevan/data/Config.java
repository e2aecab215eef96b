/*
 * Keeps constants shared across the SDK: request keys, message and result codes, operator, pay and
 * order type numbers, network type names, country and locale codes, and device build properties.
 * It also keeps a few mutable static switches (the address-debug flag, the general debug flag and
 * the version choice), which other code reads through getters at call time. Host and port
 * selection depend on the address-debug flag. getIp additionally lets a non-null
 * BlueManager.apiUrl override the built-in host.
 */
package com.lanrevan.data;

import android.annotation.SuppressLint;

import com.lanrevan.core.pay.BlueManager;

/**
 * set url and static value
 * 
 */
public class Config
{
	/**
	 * Sent as the version parameter of offline order requests.
	 */
	public static final int SDK_VERSION = 100037000;

	/*------------------message handler related----------------------*/
	public static final String K_MSG_HANDLE = "Handler";
	public static final String K_MSG_WHAT = "What";
	/*-----------------end message handler---------------------------*/

	public static final String K_GAME_T_ID = "TransactionID";
	public static final String K_GAME_CURRENCY_ID = "CurrencyID";
	public static final String K_PRICE = "Price";
	public static final String K_IS_CLOSE_WINDOW = "CloseWindow";
	public static final String K_GOODS_NAME = "Goods";
	public static final String K_BUY_MODE = "BuyMode";
	public static final String K_GAME_CUSTOMID = "CustomID";
	public static final String K_CURRENCY_TRF = "TRF";
	public static final String K_CURRENCY_PRE = "t";
	public static final String K_CURRENCY_THB = "THB";
	public static final String K_CURRENCY_ID = "ID";
	public static final String K_CURRENCY_VND = "VND";
	
	public static final String EXTRA_URL = "BluelURL";
	public static final String EXTRA_AD_TID = "bt_id";
	public static final String EXTRA_AD_INFO = "offer_info";
	public static final String EXTRA_LINE_URL = "line_pay_url";

	/**
	 * SHOW_SMS_SEND_FINISH is the initial processFlag of a new Billing and the value isFinalSms
	 * tests for.
	 */
	public static final int SHOW_SEND_CHECK_SAFE = 0;
	public static final int SHOW_STEP_CHECK_BILLING = 1;
	public static final int SHOW_SMS_SEND_FINISH = 2;
	public static final int SHOW_SMS_SEND_SUCCESS = 3;

	public static final int SHOW_LOGIC = 5;
	public static final int SHOW_CREATE_TRANSACTION = 6;
	public static final int GET_URL = 12;
	public static final int GET_URL_ERROR = 13;
	/**
	 * The first argument of every result callback made by the offline pay executor.
	 */
	public static final int SHOW_FINAL_RESULT = 14;
	
	public static final String SMS_STATE_OK = "200";
	public static final String SMS_STATE_SENDING = "201";
	public static final String SMS_ERROR = "404";
	public static final String SMS_NO_MONEY = "601";
	public static final String SMS_STEPS_FAILED = "605";

	public static final String ERROR_C_LanreVan_Price = "0";
	public static final int ERROR_C_LanreVan_ProductID = 0;
	public static final String ERROR_C_LanreVan_PromotionID = null;
	public static final String ERROR_C_LanreVan_LAN = "en";
	public static final String ERROR_C_LanreVan_KEY = "";
	public static final String ERROR_C_LanreVan_IMSI = "0000000000";
	
	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_TDP = 1;
	public static final int OPERATOR_AIS = 2;
	public static final int OPERATOR_DTAC = 3;
	public static final int OPERATOR_CARD = 4;
	public static final int OPERATOR_TEST = 9;
	public static final int OPERATOR_BANK = 21;
	public static final int OPERATOR_TELENOR = 20;
	
	public final static int OPERATOR_HUAWEI = 27;

	/**
	 * Values stored in Billing's payType. PAY_STANDARD is the default its constructors assign.
	 */
	public static final int PAY_STANDARD = 0;
	public static final int PAY_AOC = 1;
	public static final int PAY_OTP = 2;
	public static final int PAY_STEPS_PASSIVE = 3;
	public static final int PAY_STEPS_ACTIVE = 4;
	public static final int PAY_CARD = 5;
	public static final int PAY_DCB = 6;
	public static final int PAY_WALLET = 7;
	public static final int PAY_BANK = 8;
	public static final int PAY_OFFLINE = 9;
	public static final int PAY_CREATETRANSACTION = 11;
	
	/**
	 * Order numbers are separate from the PAY_ numbers. Offline, for example, is PAY_OFFLINE 9 but
	 * ORDER_OFFLINE 7.
	 */
	public static final int ORDER_SMS = 0;
	public static final int ORDER_CASHCARD = 3;
	public static final int ORDER_DISMANTLE_SMS = 4;
	public static final int ORDER_DCB = 5;
	public static final int ORDER_WALLET = 6;
	public static final int ORDER_OFFLINE = 7;
	public static final int ORDER_HW = 8;

	public static final String NETWORKTYPE_INVALID = "unknow";
	public static final String NETWORKTYPE_WAP = "wap";
	public static final String NETWORKTYPE_2G = "2G";
	public static final String NETWORKTYPE_3G = "3G";
	public static final String NETWORKTYPE_WIFI = "wifi";

	/**
	 * Mutable and 0 until set, which equals PhoneType_MTK.
	 */
	public static int PhoneType;

	public final static int PhoneType_MTK = 0;
	public final static int PhoneType_SP1 = 1;
	public final static int PhoneType_SPEXLA = 2;

    public static final byte MOBILE_PHONE_CARD = 5;
    public static final byte MOBILE_PHONE_KNOWN = 6;
    /**
     * Mutable, and starts as MOBILE_PHONE_CARD.
     */
    public static byte MOBILE_PHONE_TYPE = Config.MOBILE_PHONE_CARD;
    /**
     * Read from android.os.Build once, when the class is initialized.
     */
    public static final String SDK_LEVE = android.os.Build.VERSION.RELEASE;  
    public static final String PHONE_TYPE = android.os.Build.MODEL; 
    /**
     * Suppresses the lint API-level check for the Build field read below.
     */
    @SuppressLint("NewApi")
	public final static String ROM_VERSION = android.os.Build.DISPLAY;     //rom-version

	/**
	 * When true, both host and port switch to the debug pair.
	 */
	private static boolean addressDebug = false;
	
	private static final String releaseHost = "api.paygate.example";

	private static final int debugPort = 9999;
	private static final int releasePort = 80;
	
	private static final String debugHost = "api.paygate.example";
    
	private static final String baiduExploreUrl = "http://asik.indosat.com/v1/baidu.jsp";

	public static final int SERVER_SUCCESS = 200;
	public static final int SERVER_ERROR = 500;

	public static final int AD_GET_CONFIRM = 53;
	
	/**
	 * These codes are public and not final, so any caller can reassign them.
	 */
	public static int AD_PARAS_ERROR = 400;
	public static int AD_ENCRY_ERROR = 401;
	public static int AD_DATA_ERROR = 404;
	public static int AD_REPEAT_CONFIRM = 606;
	public static int AD_ACCESS_OUT = 607;
	public static int AD_LIMIT = 608;
	
	
	public final static String TELCO_NAME_XL = "xl";
	public final static String TELCO_NAME_INDOSAT = "indosat";
	public final static String TELCO_NAME_TELKOMSEL = "telkomsel";
	public final static String TELCO_NAME_HUTCHISON = "hutchison";
	public static String TELCO_NAME_SMARTFREN = "smartfren";
	
	public final static String ACTION_LINE = "com.lanrevan.line";
	public static String SERVICE_BACK =  "com.lanrevan.service.BackService";
	
	public enum AisVersion {
		Dcb, Sms
	};
	
	/**
	 * Separate from addressDebug; it plays no part in host or port selection.
	 */
	private static boolean debug = false;
	
	/**
	 * Starts as Sms. The setters only ever assign one of the two enum values, so exactly one of
	 * the two checks below returns true.
	 */
	private static AisVersion aisVersion = AisVersion.Sms;

	public static void setAisVersionToDcb() {
		aisVersion = AisVersion.Dcb;
	}

	public static void setAisVersionToSms() {
		aisVersion = AisVersion.Sms;
	}

	
	public static boolean isAisVersionDcb() {
		if (aisVersion == AisVersion.Dcb)
			return true;
		return false;
	}

	public static boolean isAisVersionSms() {
		if (aisVersion == AisVersion.Sms)
			return true;
		return false;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	//country code 
	public final static String COUNTRY_CN = "CN";
	public final static String COUNTRY_TH = "TH";
	public final static String COUNTRY_ID = "ID";
	public final static String COUNTRY_VN = "VN";
	
	//local
	public final static String LAN_TH1= "th";
	public final static String LAN_TH2= "th_TH";
	public final static String LAN_VN1= "vi-VN";
	public final static String LAN_VN2= "vi";
	public final static String LAN_ID1= "id";
	public final static String LAN_ID2= "id-ID";
	/**
	 * Java and Android locales can report Indonesian with the legacy code in, so it is listed
	 * beside id and id-ID.
	 */
	public final static String LAN_ID3 = "in";
	
	
	public static void setAddressDebug(boolean isDebug) {
		addressDebug = isDebug;
	}

	public static boolean isAddressDebug() {
		return addressDebug;
	}
	
	
	/**
	 * Ignores BlueManager.apiUrl and returns the built-in host for the current mode.
	 */
	public static String getCacheIp() {
		return addressDebug ? debugHost : releaseHost;
	}

	/**
	 * A non-null BlueManager.apiUrl wins over both built-in hosts. addressDebug is consulted only
	 * when it is null.
	 */
	public static String getIp() {
		
		if (BlueManager.apiUrl == null) {
			return addressDebug ? debugHost : releaseHost;
		}

		return BlueManager.apiUrl;
	}

	/**
	 * Unlike the host, the port has no override: release mode gives 80 and debug mode gives 9999.
	 */
	public static int getPort() {
		return addressDebug ? debugPort : releasePort;
	}

	/**
	 * Returns a fixed address that addressDebug does not switch.
	 */
	public static String getBaiduExploreUrl(){
		return baiduExploreUrl;
	}
}

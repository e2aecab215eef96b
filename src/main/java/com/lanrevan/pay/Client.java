/*
 * Holds the SDK's process-wide state in static fields and runs its start-up. init stores the
 * activity, installation id, app name, language and device identifiers, then loads product
 * configuration through loadRefFile. It then hands off to initClientData, which calls
 * ClientHelper.initPay on a background thread for endpoint indices 0 to 3 until one succeeds, and
 * reports the result to the callback on the UI thread. setRefInfo is an alternative to the ref
 * file: once it has run, loadRefFile returns true without reading anything. exit clears the cached
 * data, and the getters fall back to defaults while no configuration is loaded.
 */
package com.lanrevan.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.util.Log;

import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.log.Installation;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.AppConfig;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.BankSupportInfo;
import com.lanrevan.data.Config;
import com.lanrevan.data.DcbInfo;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PriceNode;
import com.lanrevan.data.TransactionRecord;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client is the core class of SDK
 */
public class Client {

	public final static String TAG = "LanreVan";
	/** debug open sign. */
	public static boolean IS_DEBUG = false;

	/**
	 * Activity from the last init call; uploadTransRecord passes this field, not its own context
	 * argument, to PayUtils.deleteRecord.
	 */
	private static Activity activity;

	private static String uid;

	/**
	 * Filled from the server's "msisdn" field during ClientHelper.initPay; stays empty until an
	 * init succeeds.
	 */
	private static String msNum = "";

	public static int m_iOperatorId = 0;
	public static String m_iIMSI = null;
	public static String m_iIMSI2 = null;
	public static String m_iIMEI = null;
	public static String ApplicationName = null;
	/**
	 * initPay sends "networktype" only when this differs from Config.NETWORKTYPE_INVALID, so the
	 * default means the field is left out.
	 */
	public static String m_iWifiType = Config.NETWORKTYPE_INVALID;
	public static String dayLimit = "";

	public static HashMap m_hashChargeList = null;
	public static List m_hashPriceList = null;
	public static HashMap m_hashTRFPriceList = null;
	/**
	 * Maps each price tip key to its price, plus one special "LanreVan" entry whose value is the
	 * key of the default price; LinkedHashMap keeps insertion order, and productNameList follows
	 * that order.
	 */
	public static LinkedHashMap m_hashProductList = null;
	/**
	 * Every key of m_hashProductList except "LanreVan"; built by loadRefFile or setRefInfo, and an
	 * array that already exists is reused rather than reallocated.
	 */
	public static String[] productNameList = null;

	private static AppConfig refInfo = null;
	/**
	 * Decrypted product value; it is appended to the encoded parameters before MD5 signing, and
	 * its first four characters prefix generated transaction ids.
	 */
	private static String encrypt = "";
	/**
	 * Set only by setRefInfo; once true, loadRefFile returns at once without reading the ref file.
	 */
	private static boolean refLoaded = false;
	/**
	 * Set true by the background init thread when an attempt succeeds; cleared by exit and by a
	 * failing init.
	 */
	private static boolean initialized = false;

	public final static int C_USER_CANCEL = 603;

	public static DcbInfo m_DcbInfo;
	public static BankSupportInfo m_BankChargeInfo;
	public static int CONTRY_CODE;
	public static String scheme;
	public static String telcoName;
	public static String lan;
	
	/**
	 * Initializing client.
	 *
	 * @param act Instance of the current {@link Activity}
	 * @param callback Instance of {@link BlueInitCallback}
	 * @return true if init success else false
	 *
	 */
	public static boolean init(final Activity act, final BlueInitCallback callback) {
		Logger.debug("||----" + TAG + " init() ---- Start ----||");
		// Runs before the try block, so an exception from getLanguage reaches the caller instead
		// of being reported through the callback.
		lan=PayUtils.getLanguage(act);
		Logger.debug(Client.lan);

		try {
			activity = act;
			uid = Installation.id(act);
			ApplicationName = PayUtils.getAppName(act);

			// A missing permission is only logged; init carries on, and a null IMSI that may
			// result is replaced below.
			if (!PayUtils.hasPermission(act, Manifest.permission.READ_PHONE_STATE)) {
				Log.e(TAG, "READ_PHONE_STATE have not granted,Please authorize read phone state permission and try again.");
			}

			BlueManager.loadConfig(act);

			// Recomputed on every init from the device time zone.
			IS_DEBUG = PayUtils.isChinaTimeZone();

			// On failure the callback receives LOGIN_FAIL synchronously on the caller's thread,
			// before any network work.
			if (!loadRefFile(act, "LanreVan.ref")) {
				PayUtils.showToast(act, "ref file should like LanreVan.ref");
				Logger.debug("||----" +  TAG + " init() --Error-- End ----||");
				if (callback != null)
					callback.initComplete(LoginResult.LOGIN_FAIL, MessageTable.getMessage((byte) 15));
				return false;
			}

			m_iIMSI = PayUtils.getImsi(act);
			m_iIMEI = PayUtils.getDeviceId(act);
			Logger.debug("imsi:" + m_iIMSI + "  imei:" + m_iIMEI);

			// A short IMSI such as "123" (trimmed length 3, below 5) or a null one becomes
			// Config.ERROR_C_LanreVan_IMSI, so requests always carry a non-null imsi.
			if (m_iIMSI != null && m_iIMSI.trim().length() < 5) {
				m_iIMSI = Config.ERROR_C_LanreVan_IMSI;
			}
			if (m_iIMSI == null) {
				m_iIMSI = Config.ERROR_C_LanreVan_IMSI;
			}
			// Reset to 0 because initPay takes the operator from the server response only while
			// this is still 0.
			m_iOperatorId = 0;
			m_iWifiType = PayUtils.getNetworkType(act);
			Logger.debug("productId=" + refInfo.getProductId() + ", promotionId=" + refInfo.getPromotionId() + "operatorId=" + m_iOperatorId+ "IMSI= " + m_iIMSI);
			Logger.debug(" start ------ get the operator and other paramter! ----||");
			// Returning true below means only that the background init was started; the real
			// outcome arrives through the callback. A null callback makes initClientData throw,
			// and the catch turns that into false.
			Client.initClientData(act, callback);
			Logger.debug(" End ------ get the operator and other paramter! ----||");

			Logger.debug("||----" + TAG + " init() ---- End ----||");
			return true;
		} catch (Exception e) {
			initialized = false;

			if (callback != null) callback.initComplete(LoginResult.LOGIN_FAIL, MessageTable.getMessage((byte) 15));

			Logger.debug("||----" + TAG + " init() ---- End ----||");
			return false;
		}
	}

	/**
	 * Builds refInfo from the named file only if it is absent. Returns false when the file is
	 * ill-formed or unreadable, or when decrypting its key yields null.
	 */
	private static boolean loadRefFile(Activity context, String file){
		if (refLoaded) return true;

		if (m_hashProductList == null) {
			m_hashProductList = new LinkedHashMap();
		}

		try {
			if (refInfo == null) {
				refInfo = new AppConfig(context, file);
			}

			// A null result from decryption counts as a failed load.
			encrypt = PayUtils.decrypt(refInfo.getEncryptionKey(), "<REF_DECRYPT_KEY>");
			if (encrypt == null) {
				return false;
			}
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			Logger.error("Ill-formatted " + file + " file");
			return false;
		} catch (java.io.IOException e) {
			Logger.error("Unable to read " + file + " file");
			return false;
		} catch (Exception e) {
			Logger.error(e.toString());
			return false;
		}

		// With the "LanreVan" entry present, size - 1 is the product count; for example, keys
		// {LanreVan, gold, silver} give a two-slot array filled with gold, then silver.
		if (m_hashProductList.size() > 1) {
			if (productNameList == null) {
				productNameList = new String[m_hashProductList.size() - 1];
			}

			// the "LanreVan" entry is not a product name
			int k = 0;
			Set s = m_hashProductList.keySet();
			for (Iterator it = s.iterator(); it.hasNext();) {
				Object key = it.next();
				if (!key.equals("LanreVan")) {
					productNameList[k] = key.toString();
					k++;
				}
			}
		}

		return true;
	}

	/**
	 * Set reference parameter information
	 *
	 * @param productId
	 * @param androidProductId
	 * @param promoId
	 * @param publisherCode
	 * @param productList the list of {@link PriceNode}
	 */
	public static void setRefInfo(String productId, String androidProductId, int promoId, String publisherCode, ArrayList productList) {
		// An existing refInfo is kept unchanged; only a missing one is built from these arguments.
		if (refInfo == null) {
			refInfo = new AppConfig(productId.trim(), promoId, publisherCode);
		}
		// Plays the same role as the ref file's decrypted key: the result becomes the signing
		// value returned by getEncrypt.
		encrypt = PayUtils.decrypt(androidProductId, "<REF_DECRYPT_KEY>");
		if (m_hashProductList == null) {
			m_hashProductList = new LinkedHashMap();
		}
		PriceNode node = null;
		for (int i = 0; i < productList.size(); i++) {
			node = (PriceNode)productList.get(i);
			// A later node with the same price tip key overwrites the earlier price.
			m_hashProductList.put(node.getPriceTipKey(), node.getPrice());
			// the "LanreVan" entry keeps the key of the default price
			if (node.isDefault() && m_hashProductList.get("LanreVan") == null) {
				m_hashProductList.put("LanreVan", node.getPriceTipKey());
			}
			node = null;
		}
		if (m_hashProductList.size() > 1) {
			if (productNameList == null) {
				productNameList = new String[m_hashProductList.size() - 1];
			}
			int k = 0;
			Set s = m_hashProductList.keySet();
			for (Iterator it = s.iterator(); it.hasNext();) {
				Object key1 = it.next();
				if (!key1.equals("LanreVan")) {
					productNameList[k] = key1.toString();
					k++;
				}
			}
		}
		// Makes later calls to loadRefFile skip the ref file.
		refLoaded = true;
	}

	/**
	 * release Client.
	 */
	public static void exit() {
		// After this, getProductId, getPromotionId and getLocalLan return their fallbacks until
		// configuration is set again.
		BlueManager.setPayCallback(null);
		m_BankChargeInfo = null;
		m_hashChargeList = null;
		m_hashPriceList = null;
		m_hashProductList = null;
		m_hashTRFPriceList = null;
		refInfo = null;
		initialized = false;
	}

	/**
	 * Returns true for calls from this process, since Binder.getCallingPid returns the caller's
	 * pid and equals myPid outside a binder call from another process; otherwise it depends on
	 * whether the caller holds requiredPermission.
	 */
	boolean hasCallerPermission(Context context, String requiredPermission, String service) {
		int callerPid = android.os.Binder.getCallingPid();
		if (callerPid == android.os.Process.myPid()) return true;

		if (context.checkCallingPermission(requiredPermission) == PackageManager.PERMISSION_GRANTED) return true;

		return false;
	}

	public static void initClientData(final Activity activity, final BlueInitCallback callback) {
		// Both arguments are checked before any thread starts, so a bad call fails on the caller's
		// thread.
		if ((null == activity) || (null == callback)) throw new IllegalArgumentException("Activit or callback can not be null");

		new Thread(new Runnable() {
			public void run() {
				// Logging is switched on for the attempts; a successful initPay may turn it off
				// again based on the "coca" value.
				Logger.enable();
				try {
					int useWhich = 0;
					String respCode = null;
					String respMsg = null;

					Logger.debug("step1:  check the phone local in which country! ");

					// Tries init URLs 0 to 3 in order. The first LOGIN_SUCCESS saves the stat and
					// API URLs and stops the loop. If all four fail, respCode holds the last
					// LOGIN_FAIL and useWhich stays 0.
					for (int i = 0; i < 4; i++) {
						respCode = ClientHelper.initPay(activity, m_iIMSI, m_iIMEI, refInfo.getLang(), refInfo.getPromotionId(), encrypt, i);
						// initPay returns only the LoginResult constants, so respCode is never
						// null here.
						if (respCode.equals(LoginResult.LOGIN_SUCCESS)) {
							BlueManager.saveConfig(activity, BlueManager.statUrl, BlueManager.apiUrl);
							Client.initialized = true;
							useWhich = i;
							respMsg = "init succuess";
							break;
						}
						respMsg = "init failed";
					}

					Logger.debug("step2:  check the network and use which state === "+ useWhich);
					if (initialized) Logger.debug("step2:  check ok !");
					else Logger.debug("step2:  check failed !");

					final String finalRespCode = respCode;
					final String finalRespMsg = respMsg;
					if (activity != null) {
						// The callback runs on the UI thread, while the record upload that follows
						// stays on this background thread whether or not init succeeded.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (callback != null) callback.initComplete(finalRespCode, finalRespMsg);
							}
						});
						Client.uploadTransRecord(activity);
						return;
					}
					if (callback != null) callback.initComplete(LoginResult.LOGIN_FAIL, "Activity can not be null");
				} catch (Exception e) {
					e.printStackTrace();

					// An exception in the loop, for example when refInfo is null, is reported as
					// LOGIN_FAIL, but on this background thread rather than the UI thread.
					Logger.error("final !!!! :  ERROR!! "+ e.getMessage());
					if (callback != null) callback.initComplete(LoginResult.LOGIN_FAIL, MessageTable.getMessage((byte) 15));
					return;
				}
			}
		}).start();
	}

	/**
	 * @return the operator id
	 */
	public static int getOperator() {
		return m_iOperatorId;
	}

	/**
	 * @return the uid
	 */
	public static String getUid() {
		return uid;
	}

	/**
	 * @return the IMEI number of mobile phone.
	 */
	public static String getIMEI() {
		return m_iIMEI;
	}

	/**
	 * @return the IMSI number of the Sim card
	 */
	public static String getIMSI() {
		return m_iIMSI;
	}

	/**
	 * @return the encrypt parameter of product
	 */
	public static String getEncrypt() {
		if (encrypt == null) return "";
		return encrypt;
	}

	/**
	 * @return the productId of product
	 */
	public static int getProductId() {
		if (refInfo == null) return 0;
		return refInfo.getProductId();
	}

	/**
	 * @return the promotionId of product
	 */
	public static String getPromotionId() {
		if (refInfo == null){
			return Config.ERROR_C_LanreVan_PromotionID;
		}
		return refInfo.getPromotionId();
	}

	/**
     * @return the language of the ref information, "en" if it is not loaded
     */
	public static String getLocalLan(){
		if (refInfo == null){
			return "en";
		}else{
			return refInfo.getLang();
		}

	}

	/**
	 * @return the phone number
	 */
	public static String phoneNum() {
		return msNum;
	}

	/**
	 * set the phone num
	 * @param msNum
	 */
	public static void setMsNum(String msNum) {
		Client.msNum = msNum;
	}

	static boolean isInitialized() {
		return initialized;
	}

	/**
	 * upload all of the stored transaction records
	 * @param context
	 */
	public static void uploadTransRecord(final Context context){
		// Makes one blocking HTTP request per stored record, so it must run off the UI thread, as
		// it does from initClientData.
		Logger.debug("||----" + TAG + " uploadTransRecord() ---- start ----||");

		List<TransactionRecord> records = PayUtils.listTransactionRecords(context);
		if(records == null || records.size() < 0){
			Logger.debug("||----" + TAG + " uploadTransRecord() ---- end ----||");
			return;
		}
		try {
		    // The loop stops at the first record without a transactionId, so the records after it
		    // stay stored for a later call.
		    for (TransactionRecord record:records){
                if(record.transactionId==null){
                    break;
                }
                String url = ApiUrls.getRecordUrl();
                Map<String, Object> params = new HashMap<String, Object>();

                params.put("fwflag", "yes");
                params.put("transactionid",record.transactionId );
                params.put("actiontype", record.actionType);
                params.put("productid", record.productId);
                params.put("promotinId",record.promotionId );
                params.put("imsi",record.imsi );
                params.put("imei", record.imei);
                params.put("timestamp", record.timestamp);
                params.put("v",record.version);
                params.put("rv", record.rv);

				// The signature is the MD5 of the encoded string plus getEncrypt(). It is put into
				// the map after encoding, so it is not part of encodeParams.
				String encodeParams = CryptoUtil.encodeParams(params);
				params.put("encrypt", Md5Util.md5(encodeParams + getEncrypt()));

                // Only records answered with Config.SERVER_SUCCESS are deleted; a
                // LanreVanException aborts the remaining uploads and leaves those records in
                // storage.
                int resp = HttpClient.getWithPermission(context, url, encodeParams, params).getCode();
                if(resp == Config.SERVER_SUCCESS){
                    Log.i(Client.TAG,"server record ok");
                    PayUtils.deleteRecord(activity, record.transactionId);
                }
            }
            Logger.debug("||----" + TAG + " uploadTransRecord() ---- end ----||");
        }catch (LanreVanException b) {
			b.printStackTrace();
		}

   }
}

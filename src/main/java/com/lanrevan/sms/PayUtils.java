package com.lanrevan.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.data.TransactionRecord;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.interfaceClass.StatusCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs, device facts, the ref file's prices, the order queries and the stored transaction records.
 */
public class PayUtils
{
	public static int defaultSimSlot = 0;

	private static final String RECORDS_PREFS = "LanreVanRecords";

	/**
	 * This is the single progress dialog. It is read and written only inside runOnUi tasks, so
	 * only on the main thread.
	 */
	private static ProgressDialog loading;

	/*------------------views and dialogs----------------------*/

	/**
	 * The resource id of a name in this package, 0 if there is none.
	 */
	public static int getIdByName(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static void runOnUi(Runnable task)
	{
		// On the main thread the task runs at once and finishes before the caller returns; from
		// any other thread it is queued and runs later.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			task.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	public static void showToast(final Context context, final String msg)
	{
		runOnUi(new Runnable() {
			public void run()
			{
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLoading(final Activity activity, final String title, final String msg)
	{
		runOnUi(new Runnable() {
			public void run()
			{
				// A second showLoading while one is showing only changes its message, so at most
				// one progress dialog is up; the new title is dropped.
				if (loading != null && loading.isShowing())
				{
					loading.setMessage(msg);
					return;
				}
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setTitle(title);
				dialog.setMessage(msg);
				dialog.setCancelable(false);
				dialog.show();
				loading = dialog;
			}
		});
	}

	public static void hideLoading()
	{
		runOnUi(new Runnable() {
			public void run()
			{
				if (loading != null && loading.isShowing())
				{
					loading.dismiss();
				}
				// This is cleared even when the dialog was not showing, so the next showLoading
				// builds a fresh dialog.
				loading = null;
			}
		});
	}

	public static void showConfirmDialog(final Activity activity, final String title, final String msg,
			final DialogInterface.OnClickListener ok, final DialogInterface.OnClickListener cancel)
	{
		runOnUi(new Runnable() {
			public void run()
			{
				// The dialog is not cancellable, so Back does not close it; only one of the two
				// buttons does.
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
						.setPositiveButton(MessageTable.getMessage((byte) 0), ok)
						.setNegativeButton(MessageTable.getMessage((byte) 1), cancel).show();
			}
		});
	}

	/**
	 * OK runs the listener, Cancel only closes; icon 0 shows none.
	 */
	public static void showOkCancelDialog(final Activity activity, final String title, final String msg, final int icon,
			final DialogInterface.OnClickListener listener)
	{
		runOnUi(new Runnable() {
			public void run()
			{
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setIcon(icon)
						.setPositiveButton(MessageTable.getMessage((byte) 0), listener)
						.setNegativeButton(MessageTable.getMessage((byte) 1), null).show();
			}
		});
	}

	public static void showAlert(Activity activity, String title, String msg)
	{
		activity.runOnUiThread(new AlertRunnable(activity, title, msg));
	}

	public static AlertDialog createAlertDialog(Context context, CharSequence title, CharSequence msg)
	{
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).create();
	}

	/*------------------device----------------------*/

	public static String getLanguage(Context context)
	{
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * The language, with Indonesian as "id" and Vietnamese as "vi-VN".
	 */
	public static String getLanguageCode(Context context)
	{
		String language = getLanguage(context);
		if (Config.LAN_ID3.equals(language))
		{
			return Config.LAN_ID1;
		}
		if (Config.LAN_VN2.equals(language))
		{
			return Config.LAN_VN1;
		}
		return language;
	}

	public static String getAppName(Context context)
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean hasPermission(Context context, String permission)
	{
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isChinaTimeZone()
	{
		String id = TimeZone.getDefault().getID();
		// The check matches zone IDs, not offsets, so other zones at UTC+8 return false.
		return "Asia/Shanghai".equals(id) || "Asia/Chongqing".equals(id) || "Asia/Harbin".equals(id)
				|| "Asia/Urumqi".equals(id) || "PRC".equals(id);
	}

	/**
	 * null when the phone does not tell it.
	 */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getImsi(Context context)
	{
		try
		{
			// Any exception, such as a missing permission or a missing telephony service, returns
			// null.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * null when the phone does not tell it.
	 */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getDeviceId(Context context)
	{
		try
		{
			// Any exception, such as a missing permission or a missing telephony service, returns
			// null.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// With no active network, or one that is not connected, NETWORKTYPE_INVALID is returned
		// before the type is looked at.
		if (info == null || !info.isConnected())
		{
			return Config.NETWORKTYPE_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return Config.NETWORKTYPE_WIFI;
		}
		// Only the listed subtypes count as 2G; every other mobile subtype, unknown ones included,
		// is reported as 3G.
		switch (info.getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return Config.NETWORKTYPE_2G;
			default:
				return Config.NETWORKTYPE_3G;
		}
	}

	public static boolean isSingleSim()
	{
		return Config.MOBILE_PHONE_TYPE == Config.MOBILE_PHONE_CARD;
	}

	/**
	 * The subscription of a SIM slot, else the default SMS subscription.
	 */
	@SuppressLint({ "NewApi", "MissingPermission" })
	public static int getSimInfoId(Context context, int slot)
	{
		try
		{
			// An empty slot or a failed lookup falls through to the default SMS subscription.
			SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
			if (info != null)
			{
				return info.getSubscriptionId();
			}
		}
		catch (Exception e)
		{
			Logger.error(e.toString());
		}
		return SubscriptionManager.getDefaultSmsSubscriptionId();
	}

	public static boolean isVersionSupported(Activity activity, String packageName, int minVersionCode)
	{
		try
		{
			// The installed versionCode must be at least minVersionCode; a package that is not
			// installed counts as unsupported.
			return activity.getPackageManager().getPackageInfo(packageName, 0).versionCode >= minVersionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/*------------------data----------------------*/

	public static int toInt(String text, int defValue)
	{
		try
		{
			// Spaces around the text are ignored. Null, empty or non-numeric text, or a value
			// outside int range, gives defValue.
			return Integer.parseInt(text.trim());
		}
		catch (Exception e)
		{
			return defValue;
		}
	}

	/**
	 * Base64 AES text decrypted with the key made 16 long; null when it fails.
	 */
	public static String decrypt(String text, String key)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key string goes through ChecksumUtils.normalizeTo16 before its UTF-8 bytes
			// become the AES key.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ChecksumUtils.normalizeTo16(key).getBytes("UTF-8"), "AES"));
			// Bad Base64, a wrong key or bad padding all land in the catch and return null.
			return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		}
		catch (Exception e)
		{
			Logger.error("decrypt failed: " + e);
			return null;
		}
	}

	public static String[] getPriceNames(Context context, String channel)
	{
		return Client.productNameList;
	}

	/**
	 * The ref file's prices by name.
	 */
	public static Map<String, String> getPriceMap()
	{
		// A LinkedHashMap keeps the order in which the product map iterates; with no product map
		// the result is empty.
		Map<String, String> prices = new LinkedHashMap<String, String>();
		if (Client.m_hashProductList != null)
		{
			for (Iterator it = Client.m_hashProductList.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				// The entry keyed "LanreVan" is never listed as a price.
				if (!"LanreVan".equals(entry.getKey()))
				{
					prices.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
		}
		return prices;
	}

	/**
	 * The ref file's prices as a JSON object of name to price, for the payment page.
	 */
	public static String readPriceFromRef(Activity activity, String channel)
	{
		return new JSONObject(getPriceMap()).toString();
	}

	/*------------------flow----------------------*/

	public static void reportBillingError(Activity activity, String tid, String price, int code, String publisher, String msg)
	{
		// The loading dialog is closed even when no pay callback is set.
		hideLoading();
		final BlueMessage message = new BlueMessage(code, tid, null, price, publisher);
		message.setDesc(msg);
		final IPayCallback callback = BlueManager.getPayCallback();
		if (callback == null)
		{
			Logger.error("no pay callback for " + message);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				callback.onFinished(message);
			}
		});
	}

	/**
	 * Asks the server about the order until it knows the end, at most checkNum times; pending 201 if it never
	 * does.
	 */
	public static void sendVerification(final Billing billing, final String tid, final int checkNum)
	{
		// Every query and the final callback run on this worker thread, not on the UI thread.
		new Thread(new Runnable() {
			public void run()
			{
				// A checkNum of 0 or less makes no query and reports pending straight away.
				for (int i = 0; i < checkNum; i++)
				{
					try
					{
						if (i > 0)
						{
							// Each try after the first waits ClientHelper.timeDelayed() first.
							Thread.sleep(ClientHelper.timeDelayed());
						}
						int status = queryStatus(billing.getActivity(), tid, billing.getCPPayType(), 0);
						// Any status other than pending, error codes included, ends the loop and
						// is reported once.
						if (status != PaymentMessages.CODE_PENDING)
						{
							BlueManager.handleCallback(status, billing);
							return;
						}
					}
					catch (LanreVanException e)
					{
						// A failed query uses up one try and the loop goes on.
						Logger.error("query " + tid + ": " + e.getMessage());
					}
					catch (InterruptedException e)
					{
						// An interrupt stops the queries and falls through to the pending report.
						break;
					}
				}
				billing.desc = PaymentMessages.getMessage(PaymentMessages.CODE_PENDING);
				BlueManager.handleCallback(PaymentMessages.CODE_PENDING, billing);
			}
		}).start();
	}

	/**
	 * Asks the server about an order and reports what it says to the callback.
	 */
	public static void requestPayment(final Activity activity, final IPayCallback callback, final String tid,
			final String customOrderId, final int isAuto)
	{
		new Thread(new Runnable() {
			public void run()
			{
				int code;
				String desc;
				try
				{
					// Query errors become the reported code and text, so the callback always gets
					// a result; a null callback gets nothing.
					code = queryStatus(activity, tid, customOrderId, isAuto);
					desc = PaymentMessages.getMessage(code);
				}
				catch (LanreVanException e)
				{
					code = e.getErrorCode();
					desc = e.getMessage();
				}
				final BlueMessage message = new BlueMessage(code, tid, null, null, customOrderId);
				message.setDesc(desc);
				if (callback != null)
				{
					activity.runOnUiThread(new Runnable() {
						public void run()
						{
							callback.onFinished(message);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The order's status from the query URL; an answer whose checksum fails is an error.
	 */
	private static int queryStatus(Context context, String tid, String customOrderId, int isAuto) throws LanreVanException
	{
		// Without a query URL no request is sent, and the caller sees 405.
		if (TextUtils.isEmpty(BlueManager.queryTransUrl))
		{
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "no query url");
		}
		Map params = new HashMap();
		params.put("transactionid", tid);
		params.put("productid", Client.getProductId());
		params.put("customOrderId", customOrderId);
		params.put("auto", isAuto);
		String sign = CryptoUtil.encodeParams(params);
		// The encrypt value is the MD5 of the encoded params followed by Client.getEncrypt(). It
		// is added after encoding, so it is not part of what it signs.
		params.put("encrypt", Md5Util.md5(sign + Client.getEncrypt()));
		ResultInfo result = HttpClient.getWithPermission(context, BlueManager.queryTransUrl, sign, params);
		if (result.getCode() != PaymentMessages.CODE_SUCCESS)
		{
			// Any HTTP result other than CODE_SUCCESS becomes 501, whatever the body says.
			throw new LanreVanException(PaymentMessages.CODE_ERROR_501, "query http status " + result.getCode());
		}
		ResponseParser.ResponseMap answer = ResponseParser.parseResponse(result.getMessage());
		if (!ChecksumUtils.verifyResponse(answer))
		{
			// The status is used only from an answer whose checksum verifies.
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "query answer checksum error");
		}
		// A missing or non-numeric status counts as 405.
		return toInt(answer.optString("status"), PaymentMessages.CODE_ERROR_405);
	}

	/**
	 * The number that init learnt, else the one the user types.
	 */
	public static void explorePhoneNumber(Activity activity, StatusCallback callback)
	{
		// A number already known from init skips the dialog and answers the callback at once on
		// the calling thread.
		String number = Client.phoneNum();
		if (!TextUtils.isEmpty(number))
		{
			callback.onStatus(StatusCallback.CODE_SUCCESS, number);
			return;
		}
		activity.runOnUiThread(new InputDialogRunnable(activity, MessageTable.getMessage((byte) 3), callback));
	}

	/*------------------transaction records----------------------*/

	/**
	 * Stores a record of this step of the order, uploaded by the next init.
	 */
	public static void saveTransactionRecord(Context context, String tid, int actionType)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("transactionId", tid);
			json.put("actionType", actionType);
			json.put("productId", Client.getProductId());
			json.put("promotionId", Client.getPromotionId());
			json.put("imsi", Client.getIMSI());
			json.put("imei", Client.getIMEI());
			json.put("timestamp", System.currentTimeMillis());
			json.put("version", Config.SDK_VERSION);
			json.put("rv", Config.ROM_VERSION);
			// Records are keyed by tid, so a later step of the same order replaces the earlier
			// record; commit writes before returning.
			records(context).edit().putString(tid, json.toString()).commit();
		}
		catch (JSONException e)
		{
			Logger.error(e.toString());
		}
	}

	public static List<TransactionRecord> listTransactionRecords(Context context)
	{
		List<TransactionRecord> list = new ArrayList<TransactionRecord>();
		// The order follows the preference map, not the timestamp. An entry that is not valid JSON
		// is logged and skipped.
		for (Iterator it = records(context).getAll().values().iterator(); it.hasNext();)
		{
			try
			{
				JSONObject json = new JSONObject(String.valueOf(it.next()));
				TransactionRecord record = new TransactionRecord();
				// Missing text fields stay null, while missing numbers become 0.
				record.transactionId = json.optString("transactionId", null);
				record.actionType = json.optInt("actionType");
				record.productId = json.optInt("productId");
				record.promotionId = json.optString("promotionId", null);
				record.imsi = json.optString("imsi", null);
				record.imei = json.optString("imei", null);
				record.timestamp = json.optLong("timestamp");
				record.version = json.optInt("version");
				record.rv = json.optString("rv", null);
				list.add(record);
			}
			catch (JSONException e)
			{
				Logger.error(e.toString());
			}
		}
		return list;
	}

	public static void deleteRecord(Context context, String tid)
	{
		records(context).edit().remove(tid).commit();
	}

	private static SharedPreferences records(Context context)
	{
		// Saving, listing and deleting all share this one private preference file.
		return context.getSharedPreferences(RECORDS_PREFS, Context.MODE_PRIVATE);
	}
}

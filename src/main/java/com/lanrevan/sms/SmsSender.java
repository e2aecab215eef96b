package com.lanrevan.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.pay.Client;

import java.lang.reflect.Method;

/**
 * Sends payment SMS messages.
 * 
 * 
 */
public class SmsSender {
	private static SmsResultReceiver receiver;

	public static boolean sendPayment(Billing bill, String preStr)
			throws LanreVanException {
		bill.desc = new String(preStr);
		Logger.info("preStr:" + preStr);
		boolean result = false;
		if (bill.getPayType() == Config.PAY_BANK) {
			Logger.info("PayByBank");
			String content = bill.getSmsContent();

			String smsPre = "";
			if (Client.CONTRY_CODE == 86) {
				smsPre = bill.getPrice() + "_";
			}

			result = sendSms(bill, Client.m_BankChargeInfo.smsCenter, preStr, smsPre,
					content);
		} else {
			result = sendShortCode(bill, preStr);
		}
		return result;
	}

	private static final String sentSmsAction = "SENT_SMS_ACTION";
	private static String deliveredSmsAction = "SMS_DELIVERED_ACTION";

	public static boolean sendSilently(Context curContext, String shortCode,
			String content) {
		try {
			sendAndRecord(curContext, null, shortCode, content, null, null);
			return true;
		} catch (LanreVanException e) {
			Logger.error(e.getMessage());
		}
		return false;
	}

	public static boolean sendShortCode(Billing bill, String preStr)
			throws LanreVanException {
		String smsPre = bill.getPricePre();
		String shortCode = bill.getShortCode();
		return sendSms(bill, shortCode, preStr, smsPre, bill.getSmsContent());
	}

	@SuppressLint("NewApi")
	private static boolean sendSms(Billing bill, String shortCode,
			String preStr, String smsPre, String content)
			throws LanreVanException {
		Activity activity = bill.getActivity();
		Intent sentIntent = new Intent(sentSmsAction);
		PendingIntent sentPi = PendingIntent.getBroadcast(activity, 0,
				sentIntent, 0);
		Intent deliveryIntent = new Intent(deliveredSmsAction);
		PendingIntent deliveryPi = PendingIntent.getBroadcast(activity, 0,
				deliveryIntent, 0);

		Logger.info("preStr:" + preStr + "  smsPre:" + smsPre + "   content:"
				+ content);
		registerResultReceiver(bill, activity);
		sendAndRecord(activity, bill, shortCode, preStr + smsPre + content,
				sentPi, deliveryPi);
		return true;
	}

	public static boolean sendSmsMessage(Context curActivity, String shortCode,
			String content, PendingIntent sentPi, PendingIntent deliveryPi)
			throws LanreVanException {
		try {
			Logger.info("content:" + content + " length:" + content.length());
			if (!PayUtils.isSingleSim()) {
				try {
					sendBySimSlot(curActivity, shortCode, content,
							Config.MOBILE_PHONE_TYPE, sentPi, deliveryPi);
				} catch (Exception e) {
					e.printStackTrace();
					SmsManager.getDefault().sendTextMessage(shortCode, null,
							content, sentPi, deliveryPi);
				}
			} else {
				Logger.info("sigle sim send,dest:" + shortCode + " content:"
						+ content);
				SmsManager.getDefault().sendTextMessage(shortCode, null,
						content, sentPi, deliveryPi);
			}
			Logger.info("send sms finish");
		} catch (SecurityException e) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					"please granted send sms permission then try again.");
		} catch (Exception e) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					e.getMessage());
		}
		return true;
	}

	private static boolean sendAndRecord(Context curActivity, Billing bill,
			String shortCode, String content, PendingIntent sentPi,
			PendingIntent deliveryPi) throws LanreVanException {
		try {
			Logger.info("content:" + content + " length:" + content.length());
			if (!PayUtils.isSingleSim()) {
				try {
					sendBySimSlot(curActivity, shortCode, content,
							Config.MOBILE_PHONE_TYPE, sentPi, deliveryPi);
				} catch (Exception e) {
					SmsManager.getDefault().sendTextMessage(shortCode, null,
							content, sentPi, deliveryPi);
				}

			} else {
				Logger.info("sigle sim send,dest:" + shortCode + " content:"
						+ content);
				SmsManager.getDefault().sendTextMessage(shortCode, null,
						content, sentPi, deliveryPi);
			}
			Logger.info("send sms finish");

			if (bill != null) {
				if (Client.m_DcbInfo.telcoId == 6) {
					Logger.info("Record telkomsel");
					String telcoRecordStr = bill.getTransactionId() + "|"
							+ Client.telcoName + "|" + content + "|" + shortCode;
					PayUtils.saveTransactionRecord(bill.getActivity(),
							telcoRecordStr, 10);
				}
				BlueManager.mExecuteCallback.onExecute(Config.SHOW_SMS_SEND_FINISH, 0, 0, bill);
			}
		} catch (SecurityException e) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					"please granted send sms permission then try again.");
		} catch (Exception e) {
			throw new LanreVanException(PaymentMessages.CODE_ERROR_405,
					e.getMessage());
		}
		return true;
	}

	public static void sendBySimSlot(Context curActivity, String dest,
			String content, int phoneType, PendingIntent sentPi,
			PendingIntent deliveryPi) throws Exception {
		SmsManager smsManager;
		Class classType;
		int defaultPhoneSoltSim = PayUtils.defaultSimSlot;
		Method m;
		Class[] parameterTypes = { String.class, String.class, String.class,
				PendingIntent.class, PendingIntent.class, int.class };
		Logger.info("---sendMsgByDualSim---defaultPhoneSoltSim-----"
				+ defaultPhoneSoltSim);
		Object[] paramsObj;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			classType = Class.forName("android.telephony.SmsManager");

			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
				m = classType.getMethod("getSmsManagerForSubscriber",
						long.class);
			} else {
				m = classType.getMethod("getSmsManagerForSubscriptionId",
						int.class);
			}
			smsManager = (SmsManager) m.invoke(classType,
					PayUtils.getSimInfoId(curActivity, defaultPhoneSoltSim));
			m = classType.getDeclaredMethod("sendTextMessage", new Class[] {
					String.class, String.class, String.class,
					PendingIntent.class, PendingIntent.class });
			m.invoke(smsManager, new Object[] { dest, null, content, sentPi,
					deliveryPi });
		}else{
			switch (phoneType) {
			case Config.PhoneType_SP1:
				smsManager = SmsManager.getDefault();
				m = smsManager.getClass().getDeclaredMethod("sendTextMessage",
						parameterTypes);
				paramsObj = new Object[] { dest, null, content, sentPi,
						deliveryPi, defaultPhoneSoltSim };
				m.invoke(smsManager, paramsObj);
				break;
			case Config.PhoneType_MTK:
				classType = Class.forName("com.mediatek.telephony.SmsManagerEx");
				m = classType.getMethod("getDefault");
				m.setAccessible(true);
				Object smsManagerEx = m.invoke(classType);
				m = classType.getMethod("sendTextMessage", parameterTypes);
				paramsObj = new Object[] { dest, null, content, sentPi,
						deliveryPi, defaultPhoneSoltSim };
				m.invoke(smsManagerEx, paramsObj);
				break;
			case Config.PhoneType_SPEXLA:
				classType = Class.forName("android.telephony.SmsManager");
				Class[] parameterTypesFour = new Class[] { String.class,
						String.class, String.class, PendingIntent.class,
						PendingIntent.class };
				m = classType.getDeclaredMethod("getSmsManagerForSubscriber",
						long.class);
				m.setAccessible(true);
				Object subscriberManager = m.invoke(classType,
						defaultPhoneSoltSim);
				m = subscriberManager.getClass().getDeclaredMethod("sendTextMessage",
						parameterTypesFour);
				paramsObj = new Object[] { dest, null, content, sentPi,
						deliveryPi };
				m.invoke(subscriberManager, paramsObj);
				break;
			default:
				break;
			}
		}
		
	}

	private static void registerResultReceiver(Billing bill, Context curActivity) {
		if (receiver == null) {
			receiver = new SmsResultReceiver();
		}
		receiver.setBilling(bill);
		IntentFilter filter = new IntentFilter();
		filter.addAction(sentSmsAction);
		filter.addAction(deliveredSmsAction);
		curActivity.registerReceiver(receiver, filter);
	}

	/**
	 * Bradcast receiver, Receive sent result and delivery report of sms.
	 * 
	 * 
	 */
	static class SmsResultReceiver extends BroadcastReceiver {
		Billing bill;

		public void setBilling(Billing bill) {
			this.bill = bill;
		}

		@Override
		public void onReceive(Context curActivity, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				BlueManager.mExecuteCallback.onExecute(Config.SHOW_SMS_SEND_FINISH, 0, 0, bill);
				break;
			default: // error
				if (BlueManager.isPaying()) {
					bill.desc = MessageTable.getMessage((byte) 14);
					BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_407, 0, bill);
				}
				break;
			}
			curActivity.unregisterReceiver(receiver);
		}
	}

}

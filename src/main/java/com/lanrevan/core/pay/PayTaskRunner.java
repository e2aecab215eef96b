/*
 * Runs queued Billings on an AsyncTask, choosing a ClientExecutor from each billing's pay type and
 * calling its mobile or wifi path in the background. processNextBilling takes the head of
 * BlueManager.BillingList, starts a PayTask, then removes that head, so each call handles one
 * billing. The static currentTask helpers track one task at a time and treat a cancelled task as
 * absent. AocExecutor reads aocEnabled to choose between its HTTP and SMS paths.
 */
package com.lanrevan.core.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sms.NetworkUtil;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;

public class PayTaskRunner {

	public static int timeout = 500;
	public static boolean aocEnabled = true;

	private static AsyncTask currentTask;

	/**
	 * Clears only when the argument is the live task. With no live task, passing null also returns
	 * true, because both sides of the comparison are null.
	 */
	protected static boolean clearTask(AsyncTask task) {
		if (isCurrentTask(task)) {
			currentTask = null;
			return true;
		}

		return false;
	}

	protected static boolean isCurrentTask(AsyncTask task) {
		if (task == getCurrentTask()) {
			return true;
		}

		return false;
	}

	protected static AsyncTask getCurrentTask() {
		if (currentTask != null && !currentTask.isCancelled()) {
			return currentTask;
		} else {
			return null;
		}
	}

	/**
	 * Any earlier task is cancelled with interruption before the new one is stored, so at most one
	 * task is tracked.
	 */
	protected static void setCurrentTask(AsyncTask task) {
		cancelCurrentTask();
		currentTask = task;
	}

	protected static void cancelCurrentTask() {
		if (currentTask != null) {
			if (!currentTask.isCancelled()) {
				currentTask.cancel(true);
			}
			currentTask = null;
		}
	}

	public static void processNextBilling(ExecuteCallback callback) {
		if (BlueManager.BillingList.size() == 0) {
			return;
		}

		// The head is read first and removed only after its task starts, so the billing stays in
		// the list while the task is created.
		Billing billing = (Billing) BlueManager.BillingList.firstElement();
		String productName = "";
		AsyncTask task = PayTask.createAndExecute(billing, productName,callback);
		if (task == null) {
			 Logger.error("Sdk error");
		}
		BlueManager.BillingList.remove(0);
	}

	private static class PayTask extends AsyncTask {

		protected static AsyncTask createAndExecute(Billing billing,
				String productName,ExecuteCallback callback) {

			PayTask task = new PayTask();
			ClientExecutor exe = null;
			// Unknown pay types fall back to UnknownClientExecutor; the StandardClientExecutor
			// handles both 0 and 8.
			switch (billing.getPayType()) {
			case Config.PAY_STANDARD:
			case Config.PAY_BANK:
				exe = new StandardClientExecutor(callback);
				break;
			case Config.PAY_AOC:
				exe = new AocExecutor(callback);
				break;
			case Config.PAY_CARD:
				exe = new TwelveCallExecutor(callback);
				break;
			case Config.PAY_DCB:
				exe = new DirectBillingExecutor(callback);
				break;
			case Config.PAY_WALLET:
				exe = new LinePayExecutor(callback);
				break;
			case Config.PAY_OFFLINE:
				exe = new OfflinePayExecutor(callback);
				break;
			case Config.PAY_CREATETRANSACTION:
				exe = new SmsBillingExecutor(callback);
				break;
			default:
				exe = new UnknownClientExecutor(callback);
				break;
			}

			// Every branch above assigns an executor, so the task always runs. The array order
			// exe, billing, callback must match the casts in doPay.
			if (exe != null) {
				task.execute(
						new Object[] { exe, billing, callback });
			}

			return task;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return doPay(params);
		}

		protected String doPay(Object[] params) {
			ClientExecutor taskExecutor = (ClientExecutor) params[0];
			Billing billing = (Billing) params[1];
			Logger.debug("doPay:"+billing.getPrice());
			ExecuteCallback callback = (ExecuteCallback) params[2];

			int callBackType = Config.SHOW_FINAL_RESULT;

			try {

				Activity activity = billing.getActivity();
				// Mobile data is checked before wifi, so a device with both uses onMobileActive.
				// With neither, message 19 is reported as 501 and no executor is called.
				if (NetworkUtil.isMobileConnected(activity)) {
					taskExecutor.onMobileActive(billing);
				} else if (NetworkUtil.isWifiConnected(activity)) {
					taskExecutor.onWifiActive(billing);
				} else {
					billing.desc = MessageTable.getMessage((byte) 19);
					callback.onExecute(callBackType,PaymentMessages.CODE_ERROR_501, 0, billing);
					Logger.error("\u7f51\u7edc\u9519\u8bef");
				}
			} catch (LanreVanException e) {
				billing.desc =e.getLocalizedMessage();
				callback.onExecute(callBackType, PaymentMessages.CODE_ERROR_405, 0, billing);
				Logger.error( e.getMessage());
			} catch (Exception e) {
				// Any exception other than LanreVanException is reported with this LINE Pay text,
				// whichever executor threw it.
				billing.desc = "Please install LINE Pay then try again";
				callback.onExecute(callBackType, PaymentMessages.CODE_ERROR_405, 0, billing);
				e.printStackTrace();
			}
			// doPay always returns null, which onPostExecute passes to the empty onPayResult.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			onPayResult((String) result);
		}

		protected void onPayResult(String returnMsg) {

		}

	}

}

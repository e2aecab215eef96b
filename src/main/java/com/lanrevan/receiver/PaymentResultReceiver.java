package com.lanrevan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ExecuteCallback;

/**
 * Waits for the wallet app's result of one order and reports it once.
 */
public class PaymentResultReceiver extends BroadcastReceiver
{
	public static final String ACTION_RESULT = "asia.lanrevan.PAY.RESULT";
	public static final String EXTRA_CODE = "code";

	private final Billing billing;
	private final ExecuteCallback callback;

	public PaymentResultReceiver(Billing billing, ExecuteCallback callback)
	{
		this.billing = billing;
		this.callback = callback;
		// Registering in the constructor means creating the receiver starts listening at once.
		billing.getActivity().registerReceiver(this, new IntentFilter(ACTION_RESULT));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Unregistered before reporting, so only the first broadcast is reported.
		billing.getActivity().unregisterReceiver(this);
		// A broadcast without a code reports CODE_ERROR_405.
		callback.onExecute(Config.SHOW_FINAL_RESULT, intent.getIntExtra(EXTRA_CODE, PaymentMessages.CODE_ERROR_405), 0, billing);
	}
}

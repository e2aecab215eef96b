/*
 * Charges one Billing either by an HTTP GET to the AOC URL or by a payment SMS, and reports
 * failures and AOC outcomes through the ExecuteCallback passed to the constructor. onMobileActive
 * takes the HTTP path when PayTaskRunner.aocEnabled is set and the SMS path otherwise, while
 * onWifiActive always uses SMS. Both paths record the transaction with status 4 through PayUtils.
 */
package com.lanrevan.core.pay;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sms.SmsSender;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.data.PriceNode;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;

import java.util.HashMap;
import java.util.Map;

class AocExecutor extends
        ClientExecutor
{
    private static final String TAG = "ClientAOC";

    private ExecuteCallback callback;

    public AocExecutor(ExecuteCallback callback) {
		super();
		this.callback = callback;
	}

    private void sendChargeRequest(Billing billing)throws LanreVanException {
    	// The price, as a decimal string, must be a key in Client.m_hashChargeList; a price of 100
    	// looks up key "100". The same entry later supplies the destination number, so this check
    	// keeps that lookup from reading a missing entry.
    	if (!Client.m_hashChargeList.containsKey(String.valueOf(billing.getPrice()))) {
			billing.desc = "PRICE IS ERROR!";
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
			return;
		}
        if (BlueManager.isPaying() && billing.isShowLoading2Dialog()) {
			PayUtils.showLoading(billing.getActivity(), "", MessageTable.format(MessageTable.getMessage((byte) 10),
					new Object[] { "5" }));
		}
		String url = ApiUrls.getAocUrl();

		String transactionID = billing.getTransactionId();
		String referenceId = billing.getReference().buildShortCode(transactionID);
		String msisdn = billing.getDesMsisdn();
		String deviceId = Client.getUid();
		int smsId = billing.getSmsId();
		String destNumber = ((PriceNode) Client.m_hashChargeList.get(String.valueOf(billing.getPrice()))).getUpNum();
		// The signature covers referenceId, transactionID, msisdn, deviceId and smsId in this
		// order, and is sent in the "encrypt" header beside the values it signs.
		String sign = CryptoUtil.sign(referenceId, transactionID, msisdn,deviceId, String.valueOf(smsId));
		Map headerMap = new HashMap();
		headerMap.put("referenceId", referenceId);
		headerMap.put("transactionId", transactionID);
		headerMap.put("msisdn", msisdn);
		headerMap.put("deviceId", deviceId);
		headerMap.put("smsId", smsId);
		headerMap.put("dest", destNumber);
		headerMap.put("encrypt", sign);
		try {
			// The record is saved before the request, so it exists even when the GET throws; a
			// failure in either call reports 405.
			PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(),4);
			HttpClient.get(url, headerMap);
		} catch (Exception e) {

			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
			return;
		}
		// The GET response is not read. While BlueManager still reports a payment in progress, the
		// outcome depends only on checkNum: below 1 reports success with message 17, and anything
		// else reports 407.
		if (BlueManager.isPaying()) {
			if (billing.getCheckNum()<1) {
				billing.desc = MessageTable.getMessage((byte) 17);
				this.callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_SUCCESS, 0, billing);
			} else {
				callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_407, 0, billing);
			}

		}
	}
    private void checkPreContent(Billing billing)throws LanreVanException{
		boolean result = SmsSender.sendPayment(billing, ClientHelper.getPreContent(billing.getPrice()));
		// A sent SMS is recorded but no result is reported here; only a failed send calls back,
		// with 405.
		if (result) {
			PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(),4);
		}else{
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
		}

    }


	@Override
	public void InitSDK(Billing billing) {

	}
	@Override
	public void onMobileActive(Billing billing) throws LanreVanException {
				if (PayTaskRunner.aocEnabled) {
					sendChargeRequest(billing);
				} else {
					checkPreContent(billing);
				}

	}
	@Override
	public void onWifiActive(Billing billing)throws LanreVanException {
		checkPreContent(billing);
	}


}

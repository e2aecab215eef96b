package com.lanrevan.core.pay;

import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sms.SmsSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Executor for pay type 11 (the "huawei" channel): the server creates the transaction and gives the short
 * code and text of the SMS, which is then sent and verified like any payment SMS.
 */
class SmsBillingExecutor extends ClientExecutor {

	private ExecuteCallback callback;

	public SmsBillingExecutor(ExecuteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void InitSDK(Billing billing) {
	}

	@Override
	public void onMobileActive(Billing billing) throws LanreVanException {
		createTransaction(billing);
	}

	@Override
	public void onWifiActive(Billing billing) throws LanreVanException {
		createTransaction(billing);
	}

	/**
	 * Runs on the caller's thread. A LanreVanException from signing or the request reaches the
	 * caller of onMobileActive or onWifiActive.
	 */
	private void createTransaction(Billing billing) throws LanreVanException {
		Map params = new HashMap();
		params.put("transactionid", billing.getTransactionId());
		params.put("productId", billing.getProductId());
		params.put("promotionId", billing.getPromotionId());
		params.put("price", billing.getPrice());
		params.put("imsi", Client.getIMSI());
		params.put("msisdn", billing.getDesMsisdn());
		params.put("version", Config.SDK_VERSION);
		String sign = CryptoUtil.encodeParams(params);
		params.put("encrypt", Md5Util.md5(sign + Client.getEncrypt()));

		ResultInfo result = HttpClient.getWithPermission(billing.getActivity(), ApiUrls.getCreateTransactionUrl(), sign, params);
		// A non-success HTTP code ends the order with CODE_ERROR_501 before the body is read.
		if (result.getCode() != PaymentMessages.CODE_SUCCESS) {
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_501, 0, billing);
			return;
		}
		ResponseParser.ResponseMap answer = ResponseParser.parseResponse(result.getMessage());
		int status = answer.getInt("status");
		// Any status other than success is passed to the game unchanged.
		if (status != PaymentMessages.CODE_SUCCESS) {
			callback.onExecute(Config.SHOW_FINAL_RESULT, status, 0, billing);
			return;
		}
		billing.setShortCode(answer.getString("shortcode"));
		billing.setSmsContent(answer.getString("content"));
		// The record (type 4) is saved only after the SMS goes out; a failed send reports
		// CODE_ERROR_407 and saves nothing.
		if (SmsSender.sendPayment(billing, ClientHelper.getPreContent(billing.getPrice()))) {
			PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(), 4);
		} else {
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_407, 0, billing);
		}
	}
}

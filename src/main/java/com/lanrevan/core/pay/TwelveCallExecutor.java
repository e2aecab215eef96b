/*
 * Sends a signed card payment request for one Billing, the same way on mobile and on wifi, and
 * hands the HttpClient result to the inherited doLogic. A failure while signing, recording or
 * sending reports 501 through the ExecuteCallback given to the constructor.
 */
package com.lanrevan.core.pay;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.pay.Client;

import java.util.HashMap;
import java.util.Map;

public class TwelveCallExecutor extends ClientExecutor {

	ExecuteCallback callback;

	public TwelveCallExecutor(ExecuteCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void InitSDK(Billing billing) {

	}

	@Override
	public void onMobileActive(Billing billing) throws LanreVanException {
		sendCall12Request(billing);
	}

	@Override
	public void onWifiActive(Billing billing) throws LanreVanException {
		sendCall12Request(billing);
	}

	private void sendCall12Request(final Billing billing)throws LanreVanException {
		Logger.debug("request the 12Call");
		String url = ApiUrls.getCardUrl(billing.getCPPayType());
		Map headerMap = new HashMap();
		headerMap.put("transactionId", 			billing.getTransactionId());
		headerMap.put("cardNo",     			billing.getCard());
		// serialNo is sent only with a card number longer than three characters, and promotionId
		// is always null.
		if (billing.getCard() != null && billing.getCard().length() > 3) { 
			headerMap.put("serialNo",    			billing.getSerialNo());	
		}
		headerMap.put("productId",   			billing.getProductId());
		headerMap.put("promotionId", 			null);
		headerMap.put("propsName",  			billing.getPropsName());
		headerMap.put("msisdn", 				billing.getDesMsisdn());
		headerMap.put("version",  				Config.SDK_VERSION);
		headerMap.put("customerId",  			billing.getCustomId());

		// "happy" sends "dtac" as both cardType and provider. Other types send their own name as
		// provider and no cardType.
		if ("happy".equals(billing.getCPPayType())) {
			headerMap.put("cardType","dtac");
			headerMap.put("provider","dtac");
		}else{
			headerMap.put("provider",billing.getCPPayType());
		}

		ResultInfo result = null;
		try {
			// The signature is computed before "encrypt" is added, so it covers every other field,
			// and encrypt is the MD5 of sign followed by Client.getEncrypt(). The record is saved
			// with status 8 before the request.
			String sign = CryptoUtil.encodeParams(headerMap);

			headerMap.put("encrypt", Md5Util.md5(sign+Client.getEncrypt()));
			PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(),8);
			result = HttpClient.getWithPermission(billing.getActivity(), url, sign, headerMap);
		} catch (Exception e) {
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_501, 0, billing);
			// The request map holds card number and serial, so only the transaction is logged
			Logger.error("the get is ERROR >>>> " + billing.getTransactionId());
			return;
		}

		// doLogic runs only when the request returned without an exception.
		doLogic(result,billing);
	}

}

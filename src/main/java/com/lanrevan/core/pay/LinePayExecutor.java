/*
 * Builds a signed wallet payment request from a Billing, sends it over HTTP, and for the "line"
 * pay type opens the app at the payment URL the server returns. Both network states run the same
 * sendPayRequest, which hands the HttpClient result to doLogic. doLogic checks the HTTP code and
 * the body's "status" before launchLinePay runs. Results go to the ExecuteCallback given to the
 * constructor, except a LanreVanException from the request itself, which is reported through
 * BlueManager.mExecuteCallback. The request also stores the billing scheme in the static
 * Client.scheme.
 */
package com.lanrevan.core.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sms.ChecksumUtils;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.core.pay.ResponseParser.ResponseMap;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.pay.Client;
import com.lanrevan.receiver.PaymentResultReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LinePayExecutor extends ClientExecutor {

	ExecuteCallback callback;

	public LinePayExecutor(ExecuteCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void InitSDK(Billing billing) {

	}

	@Override
	public void onMobileActive(Billing billing) throws LanreVanException {
		sendPayRequest(billing);
	}

	@Override
	public void onWifiActive(Billing billing) throws LanreVanException {
		sendPayRequest(billing);
	}

	private void sendPayRequest(final Billing billing) {

		final Map headerMap = new HashMap();
		int price = 0;

		headerMap.put("msisdn", billing.getDesMsisdn());

		headerMap.put("productid", String.valueOf(billing.getProductId()));

		// "line" sends whole units by integer division, so 4950 becomes 49; other types send a
		// float, so 4950 becomes 49.5.
		if ("line".equals(billing.getCPPayType())) {
			price = billing.getPrice() / 100;
			headerMap.put("price", price);
		}else{
			float unit = billing.getPrice() / 100f;
			headerMap.put("price", unit);
		}

		// Map the generic "TRF" currency to a local one by country code
		String currency = billing.getCurrency();
		// Currencies other than "TRF", and "TRF" with any other country code, are sent unchanged.
		if (currency.equals("TRF") && Client.CONTRY_CODE == 66) {
			currency = "THB";
		} else if (currency.equals("TRF") && Client.CONTRY_CODE == 62) {
			currency = "ID";
		} else if (currency.equals("TRF") && Client.CONTRY_CODE == 84) {
			currency = "VND";
		} else if (currency.equals("TRF") && Client.CONTRY_CODE == 86) {
			currency = "THB";
		}

		headerMap.put("promotionid", Client.getPromotionId());
		headerMap.put("transactionid", billing.getTransactionId());
		headerMap.put("currency", currency);
		headerMap.put("propsName", billing.getPropsName());

		headerMap.put("schema", billing.getScheme());

		headerMap.put("version", Config.SDK_VERSION);

		Client.scheme = billing.getScheme();
		String sign = null;
		try {
			// sign is computed before "encrypt" is added, so the signature covers every other
			// field and never itself. The encrypt value is the MD5 of sign followed by
			// Client.getEncrypt(), and sign is also passed to getWithPermission.
			sign = CryptoUtil.encodeParams(headerMap);

			headerMap.put("encrypt", Md5Util.md5(sign+Client.getEncrypt()));

			String url  = ApiUrls.getWalletUrl(billing.getCPPayType());
			if("line".equals(billing.getCPPayType())){
				// Only the "line" type saves a transaction record, with status 13, before the
				// request.
				PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(),13);
			}

			ResultInfo result = HttpClient.getWithPermission(billing.getActivity(), url, sign, headerMap);
			doLogic(result,billing);
		} catch (LanreVanException e) {
			e.printStackTrace();
			billing.desc = "http error";
			BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
		}
	}

	@Override
	public int doLogic(ResultInfo result,final Billing billing) {
		// The HTTP code and then the body's "status" must both equal CODE_SUCCESS. A different
		// status is passed to the callback unchanged as the result code, and a different HTTP code
		// becomes 501.
		int resultCode = result.getCode();
		Logger.debug("request code:" + resultCode);
		if (resultCode == PaymentMessages.CODE_SUCCESS) {
			try {

				// A body carrying an error object with code and message becomes a
				// LanreVanException, which is reported here as 405.
				ResponseMap responseMap = ResponseParser.parseResponse(result.getMessage());
				int status = responseMap.getInt("status");

				Logger.debug("status:" + status);

				if (status == PaymentMessages.CODE_SUCCESS) {
					PayUtils.hideLoading();
					// For any other pay type a successful status only hides the loading dialog and
					// reports nothing here.
					if("line".equals(billing.getCPPayType())){
						 launchLinePay(billing,responseMap);
					}

				} else {
					callback.onExecute(Config.SHOW_FINAL_RESULT, status, 0, billing);
				}
			} catch (LanreVanException e) {
				billing.desc = "wallet error:response result parse error";
				callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
			}
		} else {
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_501, 0, billing);
		}
		// Always returns 0.
		return 0;
	}

	private void launchLinePay(final Billing billing,ResponseMap responseMap) throws LanreVanException {
		// These keys are matched literally against the top-level names kept by parseResponse,
		// which leaves nested objects unflattened.
		final String web = responseMap.optString("info.paymentUrl.web");
		final String appUrl = responseMap.optString("info.paymentUrl.app");

		// The app is opened only when PayUtils.isVersionSupported accepts package
		// jp.naver.line.android at version 230. Otherwise message 50 is shown as a toast and 405
		// is reported.
		if (PayUtils.isVersionSupported(billing.getActivity(),
				"jp.naver.line.android", 230)) {
			// sendPayRequest is reached from PayTask.doInBackground, so the activity is started
			// through runOnUiThread. CODE_PENDING is reported right after the intent starts with
			// request code 1, not after payment completes.
			billing.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent linePayIntent = new Intent(Intent.ACTION_VIEW);
					linePayIntent.setData(Uri.parse(appUrl));
					billing.getActivity().startActivityForResult(linePayIntent, 1);

					LinePayExecutor.this.callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_PENDING, 0, billing);
				}
			});

		} else {
			Logger.debug("please install linepay");
			billing.desc = MessageTable.getMessage((byte) 50);
			PayUtils.showToast(billing.getActivity(), billing.desc);
			callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
		}
	}

	/**
	 * Decrypts the response's "msg" field, prefixed with "2_", with a 16-character key normalized
	 * from Client.getEncrypt(). It then reads schema, mid and tid from the decrypted JSON and
	 * opens that scheme with a checksummed JSON payload. If the package check fails, the market
	 * page for the package opens instead. Exceptions outside the UI runnable are only printed, so
	 * no callback fires for them.
	 */
	@SuppressWarnings("unused")
	private void launchWallet(final Billing billing,ResponseMap responseMap) throws LanreVanException {
		final String pkgName = "asia.lanrevan.client";

		if (PayUtils.isVersionSupported(billing.getActivity(),
				pkgName, 3018)) {
			try {
				String msg = responseMap.getString("msg");
				String msgUrl = "2_"+msg;

				final String key = ChecksumUtils.normalizeTo16(Client
						.getEncrypt());
				String chargeInfo = PayUtils.decrypt(msgUrl, key);
				if (!TextUtils.isEmpty(chargeInfo)) {
					ResponseMap payResponse = ResponseParser
							.parseResponse(chargeInfo);
					final String scheme = payResponse.optString("schema");
					String mid = payResponse.optString("mid");
					String tid = payResponse.optString("tid");
					mid = ChecksumUtils.padRandom(mid);
					String sign = "mid=" + mid + "&" + "encrypt=" + tid;
					// mid is padded before both sign and the payload use it, and the checksum is
					// the MD5 of sign followed by ChecksumUtils.interleaveStep4(sign).
					String checksum = Md5Util.md5(sign + ChecksumUtils.interleaveStep4(sign));

					final Map map = new LinkedHashMap();
					map.put("mid", mid);
					map.put("encrypt", tid);
					map.put("checksum", checksum);
					map.put("version", Config.SDK_VERSION);

					final JSONObject json = new JSONObject();
					Set set = map.entrySet();
					for (Iterator it = set.iterator(); it.hasNext();) {
						Map.Entry entry = (Map.Entry) it.next();
						Object value = entry.getValue();
						// Null values are skipped, so a missing tid leaves "encrypt" out of the
						// payload.
						if (value == null) {
							continue;
						}
						json.put((String) entry.getKey(), value);
					}

					final String data = json.toString();
					billing.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								Intent intent = new Intent();
								Logger.debug(data);
								intent.setAction("android.intent.action.VIEW");
								intent.putExtra("asia.lanrevan.PAY.DATA_KEY", data);
								intent.setData(Uri.parse(scheme));
								billing.getActivity().startActivity(intent);
								// A PaymentResultReceiver is created with the billing and callback
								// once the wallet starts; a failure to start reports 500.
								new PaymentResultReceiver(billing,LinePayExecutor.this.callback);
							} catch (Exception e) {
								Logger.debug("call wallet error");
								LinePayExecutor.this.callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_500, 0, billing);
							}
						}
					});

				} else {
					Logger.debug("decrypt for wallet from charge failed");
					callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_500, 0, billing);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ChecksumUtils.openMarket(billing.getActivity(), pkgName);
		}
	}

}

package com.lanrevan.core.pay;

import android.text.TextUtils;

import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.interfaceClass.StatusCallback;
import com.lanrevan.pay.Client;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sms.VerificationService;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone-bill (DCB) executor for pay type 6: charges the order to the phone number, asking for the number
 * when the order has none.
 */
class DirectBillingExecutor extends ClientExecutor {

	private ExecuteCallback callback;

	public DirectBillingExecutor(ExecuteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void InitSDK(Billing billing) {
	}

	@Override
	public void onMobileActive(Billing billing) throws LanreVanException {
		charge(billing);
	}

	@Override
	public void onWifiActive(Billing billing) throws LanreVanException {
		charge(billing);
	}

	/**
	 * Charges at once when the order already has a number. Otherwise it looks the number up, and
	 * asks the user only when the lookup reports CODE_FAILED. Any other lookup status ends the
	 * order with CODE_ERROR_603.
	 */
	private void charge(final Billing billing) {
		if (!TextUtils.isEmpty(billing.getDesMsisdn())) {
			sendChargeAsync(billing);
			return;
		}
		PayUtils.explorePhoneNumber(billing.getActivity(), new StatusCallback() {
			@Override
			public void onStatus(int status, String msisdn) {
				if (status == StatusCallback.CODE_SUCCESS) {
					billing.setDesMsisdn(msisdn);
					sendChargeAsync(billing);
				} else if (status == StatusCallback.CODE_FAILED) {
					VerificationService.showVerificationDialog(billing.getActivity(), billing, callback,
							new VerificationService.VerificationCallback() {
								@Override
								public void onResult(int status) {
								}

								@Override
								public void onResultWithMessage(int code, String msg) {
									if (code == 1) {
										billing.setDesMsisdn(msg);
										// Re-enters charge with the entered number, so an empty
										// entry starts the lookup again instead of charging.
										charge(billing);
									} else {
										callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_603, 0, billing);
									}
								}
							});
				} else {
					callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_603, 0, billing);
				}
			}
		});
	}

	/**
	 * The request runs on a new thread because Android forbids network access on the main thread,
	 * so every callback from here arrives on that worker thread.
	 */
	private void sendChargeAsync(final Billing billing) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map params = new HashMap();
					params.put("transactionid", billing.getTransactionId());
					params.put("productId", billing.getProductId());
					params.put("promotionId", billing.getPromotionId());
					params.put("propsName", billing.getPropsName());
					params.put("msisdn", billing.getDesMsisdn());
					params.put("provider", billing.getCPPayType());
					params.put("price", billing.getPrice());
					params.put("version", Config.SDK_VERSION);
					// The signature string is built before "encrypt" is put, so the signature
					// never covers itself.
					String sign = CryptoUtil.encodeParams(params);
					params.put("encrypt", Md5Util.md5(sign + Client.getEncrypt()));
					// Saved before the request, so the record exists even when the request throws.
					PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(), Config.PAY_DCB);
					doLogic(HttpClient.getWithPermission(billing.getActivity(),
							ApiUrls.getDcbUrl(billing.getCPPayType()), sign, params), billing);
				} catch (LanreVanException e) {
					billing.desc = e.getMessage();
					callback.onExecute(Config.SHOW_FINAL_RESULT, e.getErrorCode(), 0, billing);
				}
			}
		}).start();
	}
}

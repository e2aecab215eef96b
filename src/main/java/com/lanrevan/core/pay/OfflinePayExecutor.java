/*
 * Runs an offline payment order. It makes sure the Billing has a phone number, sends a signed
 * order request on a worker thread, and turns the server reply into a final result for the
 * caller's ExecuteCallback. Mobile and wifi activation both go through processTask. The number
 * comes from the Billing, from PayUtils.explorePhoneNumber when queryPhoneType is 0, or from a
 * verification dialog that re-enters processTask. A pending reply stores the payment code on the
 * Billing and, when the UI is enabled, shows a dialog on the UI thread with a link to payment
 * instructions.
 */
package com.lanrevan.core.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.http.HttpClient;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sms.VerificationService;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.interfaceClass.StatusCallback;
import com.lanrevan.pay.Client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflinePayExecutor extends ClientExecutor {
	
	/**
	 * Each call this class makes to it passes Config.SHOW_FINAL_RESULT first. It is called from
	 * the worker thread started in sendOrderAsync as well as from the phone detection and
	 * verification callbacks.
	 */
	ExecuteCallback resultHandler;
	private List pendingTasks;
	private String lastError;
	
	public OfflinePayExecutor(ExecuteCallback resultHandler) {
		this.resultHandler = resultHandler;
		initTasks();
	}
	
	private void initTasks() {
		pendingTasks = new ArrayList();
	}

	@Override
	public void onMobileActive(final Billing billing) throws LanreVanException {
		processTask(billing);
	}
	
	@Override
	public void onWifiActive(Billing billing) throws LanreVanException {
		processTask(billing);
	}
	
	/**
	 * Without a phone number and with queryPhoneType 0, automatic detection runs first. Success
	 * stores the number and sends the order, CODE_FAILED falls back to asking the user, and any
	 * other status ends with CODE_ERROR_603. Any other queryPhoneType goes straight to the prompt.
	 * With a number already present, the order is sent at once.
	 */
	private void processTask(final Billing billing) {
		if(TextUtils.isEmpty(billing.getDesMsisdn())){
			if(Client.m_DcbInfo.queryPhoneType == 0){
				PayUtils.explorePhoneNumber(billing.getActivity(), new StatusCallback(){
					@Override
					public void onStatus(int status, String msisdn) {
						if(status == StatusCallback.CODE_SUCCESS){
							billing.setDesMsisdn(msisdn);
							sendOrderAsync(billing);
						}else if(status == StatusCallback.CODE_FAILED){
							promptMsisdn(billing);
						}else{
							resultHandler.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_603, 0, billing);
						}
					}
				});
			}else{
				promptMsisdn(billing);
			}
		}else{
			sendOrderAsync(billing);
		}
		
		Logger.debug("doTask()");
	}
	
	/**
	 * Code 1 stores the returned text as the number and re-enters processTask. That sends the
	 * order when the text is non-empty and prompts again when it is empty. Code -1 reports
	 * nothing, and any other code ends with CODE_ERROR_603. The plain onResult callback does
	 * nothing.
	 */
	private void promptMsisdn(final Billing billing){
		VerificationService.showVerificationDialog(billing.getActivity(), billing, resultHandler, new VerificationService.VerificationCallback(){
			@Override
			public void onResult(int status) {
				
			}
			@Override
			public void onResultWithMessage(int code ,String msg)
			{
				if (code==1) {
					billing.setDesMsisdn(msg);
					processTask(billing);
				}
				else if(code!=-1){
					resultHandler.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_603, 0, billing);
				}
			}
		});
	}
	
	/**
	 * The loading indicator is shown on the calling thread. The request and the reply handling run
	 * on a new thread, so doLogic and resultHandler are invoked off the UI thread.
	 */
	private void sendOrderAsync(final Billing billing) {
		if(billing.getShowUI())
			PayUtils.showLoading(billing.getActivity(), "", "");

		Thread workThread = new Thread(new Runnable(){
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
					params.put("customerId", billing.getCustomId());
					params.put("version", Config.SDK_VERSION);

					// The check string is built before the encrypt entry is added, so the
					// signature covers only the nine fields above. The MD5 digest is taken over
					// that string followed by Client.getEncrypt().
					String checkString = CryptoUtil.encodeParams(params);
					params.put("encrypt", Md5Util.md5(checkString + Client.getEncrypt()));

					// Recorded before the request, so the record exists even when the request
					// throws.
					PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(), 8);

					ResultInfo result = HttpClient.getWithPermission(billing.getActivity(),ApiUrls.getOfflinePayUrl(), checkString, params);
					// doLogic reports its own outcomes. Only a return of -1 (a null argument or an
					// unparsable reply) is turned into CODE_ERROR_405 here.
					int errorcode = doLogic(result, billing);
					if (errorcode == -1) {
						billing.desc = "parse response error!";
						resultHandler.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
					}
				} catch (LanreVanException e) {
					// A failure thrown while building or sending the request ends the order with
					// the exception's own error code, and its message becomes the description.
					e.printStackTrace();
					billing.desc = e.getMessage();
					resultHandler.onExecute(Config.SHOW_FINAL_RESULT, e.getErrorCode(), 0, billing);
				}
			}
		});
		workThread.start();
	}

	/**
	 * Returns -1 for null input or a parse failure. Returns 1 when the result code is not
	 * CODE_SUCCESS, after reporting CODE_ERROR_501. Otherwise it returns the reply's status field,
	 * which has already been passed to resultHandler. For CODE_PENDING the payment code is stored
	 * on the Billing before the callback, so the handler can read it.
	 */
	@Override
	public int doLogic(ResultInfo resultInfo, Billing billing) {
		if(resultInfo == null || billing == null)
			return -1;
		
		int code = resultInfo.getCode();
		Logger.debug(resultInfo.getMessage());
		if (code == PaymentMessages.CODE_SUCCESS) {
			
			String result = resultInfo.getMessage();
			try {
				ResponseParser.ResponseMap root = ResponseParser.parseResponse(result);
				
				int status = root.getInt("status");
				if (status == PaymentMessages.CODE_PENDING) {
					String paymentCode = root.optString("payment_code");
					
					billing.setPaymentCode(paymentCode);
					resultHandler.onExecute(Config.SHOW_FINAL_RESULT, status, 0, billing);
					if(billing.getShowUI())
						showOfflineDialog(billing.getActivity(), billing.getTransactionId(), billing.getPrice(), paymentCode, billing.getCPPayType());
				} else {
					resultHandler.onExecute(Config.SHOW_FINAL_RESULT, status, 0, billing);
				}
				
				return status;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		
		resultHandler.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_501, 0, billing);
		return 1;
	}
	
	/**
	 * Called from the worker thread, so all view work is posted to the Activity's UI thread.
	 * Layout and view ids are looked up by resource name through PayUtils.getIdByName.
	 */
	private void showOfflineDialog(final Activity activity, final String transactionId, final int price, final String paymentCode,final String channel) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				final AlertDialog dialog = new AlertDialog.Builder(activity).create();
				// Shown before setContentView because AlertDialog installs its own layout when
				// first shown, which would replace content set earlier.
				dialog.show();
				View offline = LayoutInflater.from(activity).inflate(PayUtils.getIdByName(activity, "layout", "bluep_tips_offline"), null);
				
				TextView channelView = (TextView)offline.findViewById(PayUtils.getIdByName(activity, "id", "tv_offline_channel"));
				TextView paymentCodeView = (TextView)offline.findViewById(PayUtils.getIdByName(activity, "id", "tv_offline_paymentcode"));
				TextView tidView = (TextView)offline.findViewById(PayUtils.getIdByName(activity, "id", "tv_offline_tid"));
				TextView priceView = (TextView)offline.findViewById(PayUtils.getIdByName(activity, "id", "tv_offline_price"));
				Button gotoTipsButton = (Button)offline.findViewById(PayUtils.getIdByName(activity, "id", "btn_offline_goto_tips"));
				Button cancelButton = (Button)offline.findViewById(PayUtils.getIdByName(activity, "id", "btn_offline_concel"));
				
				channelView.setText(channel);
				paymentCodeView.setText(paymentCode);
				tidView.setText(transactionId);
				// Turned into a String first, since setText(int) would treat the price as a string
				// resource id.
				priceView.setText(price+"");
				
				
				dialog.setContentView(offline);
				
				gotoTipsButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens the channel's instruction page. For example, channel bank, code
						// 123 and price 50 give statUrl followed by
						// sdk_ui/offline/index_bank.html?paymentcode=123&price=50.
						intent.setData(Uri.parse(BlueManager.statUrl + "sdk_ui/offline/index_"+channel+".html?paymentcode="+paymentCode+"&price="+price));
						activity.startActivity(intent);
					}
				});
				
				cancelButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	public void InitSDK(Billing billing){
	}
}

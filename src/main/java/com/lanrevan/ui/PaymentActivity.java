/*
 * Hosts a landscape web page that offers payment methods for one PayEntry and routes the user's
 * choice to LanreVan. onCreate reads the entry, and initViews builds a query string of publishers
 * and order details and loads the page, while timeoutTask counts down until onPageFinished sets
 * pageLoaded. The page calls back through JSPay, which is registered under the name "entry"; most
 * pay methods first show a confirm dialog, then call LanreVan with payCallback. PayCallback
 * forwards each result to externalCallback and shows a result dialog, and DialogClick closes the
 * screen on success or pending. Cancels build a 603 message through notifyCancelled.
 */
package com.lanrevan.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Config;
import com.lanrevan.data.PayEntry;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.data.MessageTable;
import com.lanrevan.interfaceClass.IJSPay;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.pay.PublisherCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PaymentActivity  extends Activity {
	/**
	 * Callback fetched from BlueManager at creation; every result from PayCallback and every
	 * cancel from notifyCancelled is handed to it.
	 */
	private  IPayCallback externalCallback;
	/**
	 * Passed to every LanreVan pay or query call, so results come back through PayCallback before
	 * reaching externalCallback.
	 */
	private  IPayCallback payCallback;
	private  PayEntry entry;
	static final int NO_TRANSACTION=-1000;

	/**
	 * Delay in milliseconds between timeoutTask runs; it matches the 1000 subtracted per run, so
	 * timeoutCountdown tracks real time.
	 */
	private int refreshInterval=1000;

	/**
	 * Milliseconds left before the page counts as timed out; it starts at 20000 and is reset to
	 * 20000 when the timeout fires.
	 */
	private  int timeoutCountdown=20000;
	private long lastBackPressTime;
	/**
	 * Set only by BlueWebViewClient.onPageFinished; once true, the next timeoutTask run neither
	 * reposts nor reports a timeout.
	 */
	private boolean pageLoaded=false;


	Handler handler=new Handler();
	/**
	 * Counts down one second per run while the page has not loaded: from 20000 it takes 20 runs to
	 * reach 0, and the 21st run, about 21 seconds after posting, hides the spinner, shows a toast,
	 * hides the WebView and writes the error text.
	 */
	Runnable timeoutTask=new Runnable() {
		@Override
		public void run() {
			try{
				if(timeoutCountdown!=0&&!pageLoaded){
					timeoutCountdown-=1000;
					handler.postDelayed(this, refreshInterval);
				}
				else{
					if(timeoutCountdown==0&&!pageLoaded){
						timeoutCountdown=20000;//20s

						PayUtils.hideLoading();

						PayUtils.showToast(PaymentActivity.this, MessageTable.getMessage((byte)19));

						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								if(loadingAnimation!=null){
									loadingAnimation.cancel();
								}
								webView.setVisibility(View.GONE);
								errorText.setText("Server time out");

							}

						});
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	private Button completeButton;
	private Button backButton;

	WebView webView;
	TextView errorText;
	/**
	 * Replaced on each PayCallback result so the dialog's button acts on the latest message.
	 */
	DialogClick dialogClick;

	private Animation loadingAnimation;
	private LanreVan lanreVan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The order to pay for; if it is missing, the activity finishes before any view or JSPay
		// method could use a null entry.
		entry=(PayEntry) getIntent().getExtras().getSerializable("entry");
		externalCallback=BlueManager.getPayCallback();
		if(entry!=null){
			getIntent().getExtras().clear();
		}else{
			finish();
			return;
		}

		setContentView(PayUtils.getIdByName(this, "layout", "activity_pay_ui"));
		initViews();
		payCallback=new PayCallback();
		lanreVan=LanreVan.getInstance();

		// Paired with setShowCardLoading(false) in onDestroy, so the flag is set only while this
		// screen exists.
		LanreVan.setShowCardLoading(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri data=intent.getData();
		if(data!=null){
			// Only a URI exactly equal to Client.scheme counts as a return to this screen; it
			// triggers a status query for the current transaction with the "line" publisher, and
			// the answer arrives at PayCallback.
			if(data.toString().equals(Client.scheme)){
				Logger.log(data.toString());
				PayUtils.hideLoading();
				Logger.log(data.toString());
				if(entry==null){
					return;
				}
				LanreVan.getInstance().queryTrans(this, payCallback, entry.transactionId, "line",
						3);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.log("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 *refresh the whole page
	 * @param widget
	 * */
	public void refresh(View widget) {

		// Reloads the page, restarts the spinner animation on the complete button and posts
		// timeoutTask again to watch the reload.
		webView.reload();
		completeButton.startAnimation(loadingAnimation);

		handler.postDelayed(timeoutTask, refreshInterval);

	}



	private void initViews() {
		webView=(WebView) this.findViewById(PayUtils.getIdByName(this, "id", "wb_content"));
		errorText=(TextView) this.findViewById(PayUtils.getIdByName(this, "id", "tv_error"));

		webView.setBackgroundColor(Color.WHITE);

		backButton=(Button) this.findViewById(PayUtils.getIdByName(this, "id", "btn_back"));
		completeButton=(Button) this.findViewById(PayUtils.getIdByName(this, "id", "btn_complete"));
		loadingAnimation=AnimationUtils.loadAnimation(this, PayUtils.getIdByName(this, "anim", "lanrevan_loading"));
		// The complete button's animation serves as the loading indicator until onPageFinished or
		// the timeout cancels it.
		completeButton.startAnimation(loadingAnimation);



		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes JSPay to the page's script as the object "entry"; its annotated methods are the
		// only ones the page can call.
		webView.addJavascriptInterface(new JSPay(),"entry");
		// The publisher query comes first because it starts with "plen=" and has no leading '&';
		// buildUrlParams appends the rest with '&'.
		String publisher=buildPublisherQuery();
		String params=buildUrlParams(publisher);
		String url;

		// The host is chosen by PayUtils.isChinaTimeZone; both hosts receive the same query
		// string.
		if(PayUtils.isChinaTimeZone()){
			url="https://203.0.113.10:100/sdk_ui/index.php?"+params;
		}else{
			url="https://www.payment-ui.example/msisdn/sdk_ui/index.php?"+params;
		}
		Logger.log("url :"+url);
		// Posted before loadUrl so the countdown covers the whole load.
		handler.postDelayed(timeoutTask, refreshInterval);	
		webView.loadUrl(url);
		webView.setWebChromeClient(new BlueWebChromeClient());
		webView.setWebViewClient(new BlueWebViewClient());

		// grey text while the back button is pressed
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					backButton.setTextColor(Color.GRAY);
				}

				if(event.getAction()==MotionEvent.ACTION_UP){
					backButton.setTextColor(Color.WHITE);
				}
				// Returning false leaves the event unconsumed, so the button still receives its
				// normal click after the colour change.
				return false;
			}
		});

	}


	/**
	 * Each override only passes to the default WebChromeClient behaviour.
	 */
	class BlueWebChromeClient extends WebChromeClient{

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

	}

	class BlueWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.log("page load finished:"+url);

			// Ends every loading indicator and stops timeoutTask from reporting a timeout,
			// whatever the URL loaded.
			PayUtils.hideLoading();
			if(loadingAnimation!=null){
				loadingAnimation.cancel();				
			}
			pageLoaded=true;
			super.onPageFinished(view, url);
		}

	}



	/**
	 * build the publishers and price and props name and contry_code and productId
	 */
	private String buildUrlParams(String publishers) {
		// Example: with a publisher query "plen=1&p0=x", price 10 and prop name "Gold Pack", the
		// result starts "plen=1&p0=x&version=…&price=10&prop_name=Gold%20Pack&contry=…", followed
		// by bank as 1 or 0 and productId.
		StringBuilder s=new StringBuilder();
		s.append(publishers);

		s.append("&version="+Config.SDK_VERSION);
		s.append("&price="+entry.getPrice());
		s.append("&prop_name="+encodeSpaces(entry.getPropsName()));
		s.append("&contry="+Client.CONTRY_CODE);
		s.append("&bank="+(Client.m_BankChargeInfo.supportsBank? 1:0));
		s.append("&productId="+Client.getProductId());

		return s.toString();
	}

	private String encodeSpaces(String propName) {
		try {
			// URLEncoder encodes a space as '+' and a literal '+' as "%2B", so replacing '+'
			// afterwards turns only spaces into "%20": "A B+C" becomes "A%20B%2BC". If encoding
			// fails, the unencoded name is returned.
			propName=URLEncoder.encode(propName, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return propName;
	}

	private String buildPublisherQuery() {

		StringBuilder s=new StringBuilder();
		List<String> list=new ArrayList<String>();
		// Picks groups from PublisherCode.PUBLISHERS_CONTRY by country code: 86 adds all three
		// groups, and any code other than the ones checked here, including 0 with a known
		// language, adds a single group or none at all.
		if(Client.CONTRY_CODE==62){
			addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[2]);
		}else if(Client.CONTRY_CODE==66){
			addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[0]);

		}else if(Client.CONTRY_CODE==84){
			addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[1]);
		}else if(Client.CONTRY_CODE==86){
			addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[0]);
			addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[1]);
			addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[2]);
		}
		else if(Client.CONTRY_CODE==0){//no country set: choose publishers by the device language
			String languageCode=PayUtils.getLanguageCode(this);
			Logger.log(languageCode);

			// Exact matches only: a language code of "vi" rather than "vi-VN" falls to the else
			// branch and adds all three groups.
			if(languageCode.equals("id")){
				addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[2]);
			}else if(languageCode.equals("th")){
				addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[0]);
			}else if(languageCode.equals("vi-VN")){
				addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[1]);
			}else{
				addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[0]);
				addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[1]);
				addPublishers(list,PublisherCode.PUBLISHERS_CONTRY[2]);
			}
		}

		// Example: with entries a, b and c the result is "plen=3&p0=a&p1=b&p2=c"; with no entries
		// it is just "plen=0".
		s.append("plen="+list.size());
		for(int i=0;i<list.size();i++){
			s.append("&p"+i+"=");
			s.append(list.get(i));
		}
		return s.toString();
	}
	private void addPublishers(List<String> list, String[] publishers) {
		for(String s:publishers){
			list.add(s);
		}

	}
	/**
	 * Closes the screen without telling externalCallback anything.
	 */
	public void backto(View v) {
		finish();

	}

	@Override
	public void finish() {
		PayUtils.hideLoading();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeoutTask keeps it from touching the WebView after it is
		// destroyed.
		handler.removeCallbacks(timeoutTask);
		if(webView!=null){
			webView.clearCache(true);
			webView.destroy();
		}
		LanreVan.setShowCardLoading(false);
		PayUtils.hideLoading();
	}
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms close the screen: a press at 0 ms only shows the toast, and a
		// press at 1500 ms finishes. The time is recorded after every press, so each press
		// restarts the window.
		if(System.currentTimeMillis()-lastBackPressTime<=2000){
			finish();
			super.onBackPressed();
		}else{
			Toast.makeText(this, "back press again quit this page in 2 seconds. ", Toast.LENGTH_SHORT).show();
		}
		lastBackPressTime=System.currentTimeMillis();
	}
	/**
	 * Methods run when the page's script calls them; under the WebView JavaScript bridge they run
	 * on a background thread, not the UI thread.
	 */
	class JSPay implements IJSPay{

		@JavascriptInterface
		@Override
		public void payBySms() {
			if(entry!=null){
				Logger.log("pay by sms");
				PayUtils.showConfirmDialog(PaymentActivity.this, "Tips",MessageTable.getMessage((byte)47),
						new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms; the SMS payment result is
                                // delivered to payCallback.
                                lanreVan.payBySMS(PaymentActivity.this,entry.getTransactionId(),
                                        entry.getCurrency(), entry.getPrice(), entry.getSmsId(),
                                        entry.getPropsName(),true,payCallback);
							}

						},new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining the dialog reports a cancel for publisher "SMS"
								// through externalCallback.
								notifyCancelled("SMS");
							}
						});

			}
			else{
				PayUtils.showToast(PaymentActivity.this,MessageTable.getMessage((byte)28));
			}

		}

		@JavascriptInterface
		@Override
		public void payByCashcard(String cardNo,String serialNo,String publisher) {

			if(entry!=null){
				Logger.log("pay by cashcard, pulishers:"+publisher);
				//check if card no and serial no are empty
				boolean cardNull=false,serialNull=false;
				// The page may pass the literal text "undefined" for an empty field, so it counts
				// as empty here.
				if(TextUtils.isEmpty(cardNo)||cardNo.equals("undefined")){
					cardNull=true;
				}
				if(TextUtils.isEmpty(serialNo)||serialNo.equals("undefined")){
					serialNull=true;
				}
				// Rejected only when both fields are empty; a card number or a serial number alone
				// is passed on to payByCashcard.
				if(cardNull&&serialNull){
					PayUtils.showToast(PaymentActivity.this, "the card NO. can not be empty");
					return;
				}
				lanreVan.payByCashcard(PaymentActivity.this, entry.getCustomId(), entry.getTransactionId(),
						entry.getPropsName(),publisher, cardNo, serialNo, payCallback);
			}
			else{
				PayUtils.showToast(PaymentActivity.this,MessageTable.getMessage((byte)28));
			}
		}

		@Override
		@JavascriptInterface
		public void payByBlueClient() {
			if(entry!=null){

				// If no installed app handles the action and URI, startActivity throws and the
				// catch shows a toast instead of crashing. NEW_TASK puts the started screen in its
				// own task.
				try{
					Intent intent=new Intent();
					intent.setAction("BlueSDKPayByBlueClientAction");
					intent.setData(Uri.parse("blueclient://www.wallet-app.example"));
					intent.putExtra("amount", entry.getPrice());
					intent.putExtra("currency", entry.getCurrency());
					intent.putExtra("profuctid", entry.getProductId());
					intent.putExtra("promotionid", entry.getPromotionId());
					intent.putExtra("extransid", entry.getTransactionId());
					intent.putExtra("isFromSDK", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

                }
				catch(Exception e){
                    Toast.makeText(PaymentActivity.this,"New funtion will be released soon！",Toast.LENGTH_LONG).show();
				}
			}
			else{
				PayUtils.showToast(PaymentActivity.this,MessageTable.getMessage((byte)28));
			}

		}
		/**
		 * These methods give the page fixed publisher identifiers, so the script uses the same
		 * strings the native side expects.
		 */
		@Override
		@JavascriptInterface
		public String truemoney() {
			return "truemoney";
		}
		@Override
		@JavascriptInterface
		public String oneTwoCall() {
			return "12call";
		}
		@Override
		@JavascriptInterface
		public String mobifone() {
			return "mobifone";
		}

		@Override
		@JavascriptInterface
		public String idr() {
			return "IDR";
		}

		@Override
		@JavascriptInterface
		public String unipin() {
			return "unipin";
		}

		@Override
		@JavascriptInterface
		public String viettel() {
			return "viettel";
		}

		@Override
		@JavascriptInterface
		public String vtc() {
			return "vtc";
		}

		@Override
		@JavascriptInterface
		public String vinaphone() {
			return "vinaphone";
		}

		@Override
		@JavascriptInterface
		public String happy() {
			return "happy";
		}

		@Override
		@JavascriptInterface
		public void cancel(String publisher) {
			// The cancel is reported only when a callback was registered; otherwise the call does
			// nothing.
			if(externalCallback!=null){
				notifyCancelled(publisher);
			}
		}

		@Override
		@JavascriptInterface
		public void payByBank() {
			PayUtils.showConfirmDialog(PaymentActivity.this, "Tips", MessageTable.getMessage((byte)47), 
					new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After confirmation the branch depends on Client.CONTRY_CODE and entry.price:
					// 66 pays when price is non-empty and otherwise shows a tip and returns; 62
					// always shows the same tip; 86 pays; any other code does nothing.
					if(Client.CONTRY_CODE==66&&!("".equals(entry.price))){
						lanreVan.payByBank(PaymentActivity.this, entry.transactionId, entry.currency,
								entry.price, entry.propsName,true,payCallback);
					}
					else if(Client.CONTRY_CODE==66&&"".equals(entry.price)){
						showTips(MessageTable.getMessage((byte)25));
						return;
					}
					if(Client.CONTRY_CODE==62&&!("".equals(entry.price))){
						showTips(MessageTable.getMessage((byte)25));
					}
					else if(Client.CONTRY_CODE==62&&"".equals(entry.price)){
						showTips(MessageTable.getMessage((byte)25));
					}
					else if(Client.CONTRY_CODE==86){
						lanreVan.payByBank(PaymentActivity.this, entry.transactionId,entry.currency, entry.price,
								entry.propsName,true, payCallback);
					}
				}

			},new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					notifyCancelled("bankcharge");
				}
			});
		}

		@JavascriptInterface
		@Override
		public String getPrices4cashcard(String publisher) {
			// Returns the price list PayUtils reads for the publisher so the page can offer card
			// amounts.
			return PayUtils.readPriceFromRef(PaymentActivity.this, publisher);
		}

		@JavascriptInterface
		@Override
		public void payByLine() {
			PayUtils.showConfirmDialog(PaymentActivity.this, "Tips", MessageTable.getMessage((byte)47), 
					new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Pays through the "line" wallet and passes entry.scheme; the later return to
					// this activity with Client.scheme is handled in onNewIntent.
					lanreVan.payByWallet(PaymentActivity.this, entry.customId, entry.transactionId,
							entry.currency, entry.price,entry.propsName,"line",entry.scheme,true,payCallback);
				}

			},new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					notifyCancelled("line");
				}
			});
		}

		@Override
		@JavascriptInterface
		public String indomog() {
			return "indomog";
		}

		@Override
		@JavascriptInterface
		public void payByOfflineATM() {
			PayUtils.showConfirmDialog(PaymentActivity.this, "Tips", MessageTable.getMessage((byte)47), 
					new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The "atm" and "otc" offline payments differ only in this publisher string,
					// which PayCallback checks to show the payment code.
					lanreVan.payByOffline(PaymentActivity.this, entry.transactionId,entry.customId, entry.currency,
							entry.price, entry.propsName,"atm","",true,payCallback);
				}

			},new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					notifyCancelled("atm");
				}
			});
		}
		@JavascriptInterface
		@Override
		public void payByOfflineOTC() {
			PayUtils.showConfirmDialog(PaymentActivity.this, "Tips", MessageTable.getMessage((byte)47),
					new DialogInterface.OnClickListener(){


				@Override
				public void onClick(DialogInterface dialog, int which) {
					lanreVan.payByOffline(PaymentActivity.this, entry.transactionId,entry.customId, entry.currency,
							entry.price, entry.propsName,"otc","",true,payCallback);
				}

			},new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					notifyCancelled("otc");
				}
			});
		}
	}

	/**
	 * Builds a cancel result with code 603, the given publisher and the entry's transaction id,
	 * and sends it directly to externalCallback; no dialog is shown and the screen stays open.
	 */
	private void notifyCancelled(String publisher){
		BlueMessage message=new BlueMessage();
		message.setCode(PaymentMessages.CODE_ERROR_603);
		message.setDesc(MessageTable.getMessage((byte)1));
		message.setPublisher(publisher);
		message.setTransactionId(entry.transactionId);
		externalCallback.onFinished(message);
	}
	/**
	 * show tips here
	 * @param value
	 */
	private void showTips(String value) {
		PayUtils.showAlert(PaymentActivity.this,"Tips",value);
	}

	/**
	 * Receives every payment or query result started from this screen.
	 */
	class PayCallback extends IPayCallback{

		private static final long serialVersionUID = 1L;

		@Override
		public void onFinished(BlueMessage message) {
			dialogClick=new DialogClick(message);

			StringBuilder mess=new StringBuilder();
			mess.append("code(").append(message.getCode())
					.append(")");
			mess.append(" "+PaymentMessages.getMessage(message.getCode()));

			// The result reaches externalCallback before any dialog is shown, so the caller is
			// told even if the dialog never appears.
			externalCallback.onFinished(message);
			Logger.log("PaymentActivity:"+message.toString());

			//get instruction code
			if(message.getPublisher()!=null&&
					(message.getPublisher().equals("atm")||message.getPublisher().equals("otc"))){
				// For "atm" and "otc", any code other than pending shows the result; a pending
				// result appends the offline payment code, and a pending result without a code
				// shows no dialog.
				if(message.getCode()!=PaymentMessages.CODE_PENDING){
					PayUtils.showOkCancelDialog(PaymentActivity.this, MessageTable.getMessage((byte)17), mess.toString(), 0, dialogClick);
				}
				else if(!TextUtils.isEmpty(message.getOfflinePaymentCode())){

					mess.append("payment code:").append(message.getOfflinePaymentCode());
					PayUtils.showOkCancelDialog(PaymentActivity.this, MessageTable.getMessage((byte)17), mess.toString(), 0, dialogClick);
				}
			}
			else{
				// For every other publisher, including a null one, the result dialog is shown.
				PayUtils.showOkCancelDialog(PaymentActivity.this, "Tip", mess.toString(), 0, dialogClick);
			}



		}

	}


	class DialogClick implements DialogInterface.OnClickListener{

		BlueMessage message;

		public DialogClick(BlueMessage message) {
			this.message=message;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			PayUtils.hideLoading();
			// Only a success or pending result closes the screen; after any other code the user
			// stays on the page to try another method.
			if(message.getCode()==PaymentMessages.CODE_SUCCESS||message.getCode()==PaymentMessages.CODE_PENDING){
				finish();
			}

		}

	}

}

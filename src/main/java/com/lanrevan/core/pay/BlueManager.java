/*
 * Runs the payment flow. checkPreState turns a PaymentInfo into a Billing with a pay type, or
 * first collects card details through showCardDialog. The Billing goes onto the shared
 * BillingList, and mExecuteCallback asks PayTaskRunner to process the next entry. Executors and
 * later steps report back through the same callback, whose final-result branch calls
 * handleCallback. handleCallback builds a BlueMessage, looks up the pending order's price and
 * hands the message to the registered IPayCallback on the UI thread. The static paying flag gates
 * queue advancing and the SMS result branches, and saveConfig and loadConfig keep the service URLs
 * in preferences under one name.
 */
package com.lanrevan.core.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.log.PrefsHelper;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PaymentInfo;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.IPayCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BlueManager {
    private static final String logTag = "LanreVan";
    
    /**
     * Set by checkPreState and by the card dialog's confirm button. Cleared by the SMS success and
     * finish branches and by either catch in PayExecuteCallback. While it is false, SHOW_LOGIC
     * does not advance the queue and SMS results are ignored.
     */
    private static boolean paying=false;
    public static boolean g_bIsShowSecondDialog=false;
    public static boolean isPayByUI = false;

    /**
     * Read when the UI-thread runnable runs, not when finishOnUi is called, so a callback replaced
     * in between receives the result.
     */
    private static IPayCallback payCallback=null;
    /**
     * Filled by loadConfig from preferences or defaults, and set to null when loading throws.
     */
    public static String apiUrl = null;
    public static String statUrl = null;
    public static String queryTransUrl = null;
    public static String userCentreUrl = null;
    /**
     * Time value saved beside the URLs; loadConfig compares it with the current time to decide
     * whether the saved URLs are still used.
     */
    public static int versionTime = 0;
    public static String spliteFlag = null;
    
    public static Map apiUrlMap = null;
    
    
    /**
     * Queue of billings waiting to be run; each checkPreState branch and the card dialog's
     * confirm button append to it before the type 5 execute.
     */
    public static Vector BillingList = new Vector();
    
    /**
     * Maps an order TID to the PaymentInfo that started it. handleCallback removes the entry, so
     * each order is priced from here only once.
     */
    static HashMap pendingOrders = new HashMap();
    /**
     * Preference keys shared by saveConfig and loadConfig; changing one means older saved values
     * are no longer found.
     */
    private static final String KEY_STAT_URL = "LanreVan_statUrl";
    private static final String KEY_API_URL = "LanreVan_apiUrl";
    private static final String KEY_VERSION_TIME = "LanreVan_verionTime";
    
    public static int[] chargeArray= null;
    public static int succefulNum=0;
    
    public static void setPayCallback(IPayCallback callback){  
        payCallback = callback;
    }
    
    public static IPayCallback getPayCallback(){
        return payCallback;
    }


    public static boolean isPaying() {
        return paying;
    }
    
    /**
     * Single shared callback instance; the card dialog and checkPreState route every step through
     * it, so replacing it changes how all queued billings advance.
     */
    public static PayExecuteCallback mExecuteCallback = new BlueManager.PayExecuteCallback();

    /**
     * Throws instead of reporting when there is no activity. A result therefore never reaches
     * payCallback off the UI thread.
     */
    private static void finishOnUi(Activity activity, final BlueMessage me, boolean showUI) {
        if (activity == null) {
            Logger.debug("activity null");
            throw new RuntimeException("run on ui error,activity == null");
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (payCallback != null)
                        payCallback.onFinished(me);
                }
            });
        }
        
    }

    /**
     * Builds a Billing for the given pre-state, marks the manager as paying, queues the billing
     * with a pay type chosen by preState, and asks the callback to advance the queue. Any
     * exception is rethrown as LanreVanException with CODE_ERROR_404.
     */
    public static void checkPreState(int preState,int show,PaymentInfo info) throws LanreVanException{
        Logger.debug("checkPreState");
        
        try{
            Billing billing = new Billing(info);
            billing.setOrderTID(info.getTransactionId());
            // Set before the switch, so the SHOW_LOGIC call at the end finds isPaying() true. It
            // stays true even when the card branch returns early to show the dialog.
            paying = true;
            
            // The loading indicator is shown when either the order asks for UI or card loading is
            // enabled globally; handleCallback hides it when a result arrives.
            if(info.getShowUI() || LanreVan.getShowCardLoading()){
                PayUtils.showLoading(info.getActivity(), "",MessageTable.getMessage((byte) 6));
            }
            
            switch(preState)
            {
                // SMS orders use the AOC type for the DTAC operator and the standard type
                // otherwise. A "bankcharge" CP pay type overrides either choice.
                case Config.ORDER_SMS:
                {
                    if(info.getOperator() == Config.OPERATOR_DTAC)
                        billing.setPaytype(Config.PAY_AOC);
                    else
                        billing.setPaytype(Config.PAY_STANDARD);
                    
                    // getCPPayType() is dereferenced here, so a null pay type ends up as the 404
                    // LanreVanException.
                    if(info.getCPPayType().equals("bankcharge"))
                    {
                        billing.setPaytype(Config.PAY_BANK);
                    }
                    
                   BillingList.add(billing);
                    
                    break;
                }
                case Config.ORDER_CASHCARD:
                {
                   
                    billing.setPaytype(Config.PAY_CARD);
                    
                    String cardInfo = info.getCard();
                    // A card value that is null or only whitespace means the user must enter it.
                    // The dialog is posted to the UI thread and its confirm button queues the
                    // billing later.
                    if(cardInfo == null || cardInfo.trim().length() < 1){
                        info.getActivity().runOnUiThread(new Runnable(){
                            public void run() {
                                showCardDialog(info);
                            }
                        });
                        // Returns before queueing and before the SHOW_LOGIC call, so nothing is
                        // processed until the dialog is confirmed or refused.
                        return;
                    }
                    
                    if(LanreVan.getShowCardLoading()){
                        PayUtils.showLoading(info.getActivity(), "",MessageTable.getMessage((byte) 6));
                    }
                    BillingList.add(billing);
                    
                    break;
                }
                case Config.ORDER_DCB:
                {
                    
                    billing.setPaytype(Config.PAY_DCB);
                    BillingList.add(billing);
                    break;
                }
                case Config.ORDER_WALLET:
                {
                    
                    billing.setPaytype(Config.PAY_WALLET);
                    BillingList.add(billing);
                    break;
                }
                case Config.ORDER_OFFLINE:
                {
                    
                    billing.setPaytype(Config.PAY_OFFLINE);
                    BillingList.add(billing);
                    break;
                }
                case Config.ORDER_HW:
                {
                    billing.setPaytype(Config.PAY_CREATETRANSACTION);
                    BillingList.add(billing);
                    break;
                }
                // An unknown preState queues nothing, but the SHOW_LOGIC call below still runs and
                // advances whatever is already queued.
                default:
                    break;
            }
            
	            // Type 5 advances the queue only while isPaying() is true, which was set above.
	            mExecuteCallback.onExecute(Config.SHOW_LOGIC, preState, 0, billing);
        }catch(Exception e){
            e.printStackTrace();
            Logger.error("error:checkPreState():");
            // Every failure inside, including a null activity, pay type or card field, surfaces to
            // the caller as this one 404 error.
            throw new LanreVanException(PaymentMessages.CODE_ERROR_404,"error:checkPreState()",e);
        }
    }
    
    /**
     * Returns false for a TID already present, keeping the first PaymentInfo; true means the new
     * order was stored.
     */
    public static boolean addPendingOrder(String orderTid , PaymentInfo info) {
        boolean result = true;
        if (pendingOrders.containsKey(orderTid)) {
            result = false;
        } 
        else {
            pendingOrders.put(orderTid, info);
            result = true;
        }
        return result;
    }

    /**
     * Builds the card-entry dialog for one PaymentInfo. Confirm validates the fields and queues a
     * PAY_CARD billing, refuse reports 603, and any setup failure reports 405. Result codes go
     * through mExecuteCallback as final results.
     */
    private static void showCardDialog(final PaymentInfo info)
    {
        try{ 
        	info.setShowUI(true);       	
        	final Activity activity = info.getActivity();
            final AlertDialog showCardDialog = new AlertDialog.Builder(activity).create();
            // The custom layout is set after show() because AlertDialog installs its own content
            // when it is first shown, which would replace a layout set earlier.
            showCardDialog.show();
            // Closes the dialog when the system closes dialogs for the home or recent-apps key.
            // The dismiss listener below unregisters it, so register and unregister stay paired
            // once per dialog.
            CloseDialogReceiver receiver = new CloseDialogReceiver(info.getActivity(), showCardDialog);
            receiver.register();
            showCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					receiver.unregister();
				}
            	
            });
        	// Picks one of four layouts from orientation and whether the CP pay type is "happy".
        	// The view ids looked up next must exist in whichever layout is chosen.
        	if(LanreVan.getLandscape())
            {
                if(info.getCPPayType().equals("happy"))
                {                   
                    showCardDialog.getWindow().setContentView(PayUtils.getIdByName(activity, "layout", "bluep_by_otc_landscape_happy"));
                }
                else
                {
                    showCardDialog.getWindow().setContentView(PayUtils.getIdByName(activity, "layout", "bluep_by_otc_landscape"));
                }
                
            }
            else
            {
                if(info.getCPPayType().equals("happy"))
                {                   
                    showCardDialog.getWindow().setContentView(PayUtils.getIdByName(activity, "layout", "bluep_pay_otc_portrait_happy"));
                }
                else
                {
                    showCardDialog.getWindow().setContentView(PayUtils.getIdByName(activity, "layout", "bluep_by_otc_portrait"));
                }
            }
        	
        	// A view missing from the chosen layout comes back null. The next call on it throws,
        	// and the outer catch turns that into a 405 result.
        	final EditText payEdit=(EditText) showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "payEdit") );
        	final TextView payTip=(TextView) showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "payTip"));
            final Button yesBtn=(Button) showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "paybyYes"));
            final Button noBtn=(Button) showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "paybyNo"));
            final ImageView tipIv = (ImageView) showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "tipIv"));            
            final TextView pay_tip_serial = (TextView)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "Bluep_paySerialNoTip")) ;
            final EditText pay_edt_serial = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "Bluep_paySerialNoEdit"));
            // unipin inputs
            final LinearLayout ll_unipin_card = (LinearLayout)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "rl_CardNo_for_unipin"));
            final LinearLayout ll_unipin_serial = (LinearLayout)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "rl_serialNo_for_unipin"));
            final EditText et_unipin_card_first = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "et_unipin_first_input"));
            final EditText et_unipin_card_last = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "et_unipin_last_input"));
            final EditText et_unipin_serial_first = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "et_Seral_first"));
            final EditText et_unipin_serial_second = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "et_Seral_second"));
            final EditText et_unipin_serial_third = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "et_Seral_third"));
            final EditText et_unipin_serial_fourth = (EditText)showCardDialog.getWindow().findViewById(PayUtils.getIdByName(activity, "id", "et_Seral_fourth"));
            
            // Chains focus. Card first moves to card last, which moves to the confirm button. The
            // four serial boxes move 1 to 2 to 3 to 4, and the fourth moves back to card first.
            et_unipin_card_first.addTextChangedListener(new SerialTextWatcher(et_unipin_card_first, et_unipin_card_last, info.getActivity()));
            et_unipin_card_last.addTextChangedListener(new SerialTextWatcher(et_unipin_card_last, yesBtn, info.getActivity()));
            
            et_unipin_serial_first.addTextChangedListener(new SerialTextWatcher(et_unipin_serial_first, et_unipin_serial_second, info.getActivity()));
            et_unipin_serial_second.addTextChangedListener(new SerialTextWatcher(et_unipin_serial_second, et_unipin_serial_third, info.getActivity()));
            et_unipin_serial_third.addTextChangedListener(new SerialTextWatcher(et_unipin_serial_third, et_unipin_serial_fourth, info.getActivity()));
            et_unipin_serial_fourth.addTextChangedListener(new SerialTextWatcher(et_unipin_serial_fourth, et_unipin_card_first, info.getActivity()));
            
        	yesBtn.setText(MessageTable.getMessage((byte) 0));
            noBtn.setText(MessageTable.getMessage((byte) 1));
            // The logo drawable name is built from the CP pay type; for "truemoney" it looks up
            // "bluep_logo_truemoney".
            int id = PayUtils.getIdByName(activity, "drawable", "bluep_logo_"+info.getCPPayType());
            tipIv.setImageResource(id);
            // Chooses the input mode. The listed types take only the card field (useCardInput
            // true). "unipin" hides both single fields and shows the split boxes. "happy" and all
            // other types rely on a serial value, which the confirm check requires.
            if(info.getCPPayType().equals("12call") 
            		|| info.getCPPayType().equals("truemoney")
            		|| info.getCPPayType().equals("indomog") 
            		|| info.getCPPayType().equals("bluecoins")
            		){
            	pay_tip_serial.setVisibility(View.GONE);
            	useCardInput = true;
            	pay_edt_serial.setVisibility(View.GONE);
            }
            else if(info.getCPPayType().equals("unipin"))
            {
            	 payEdit.setVisibility(View.GONE);
            	 pay_edt_serial.setVisibility(View.GONE);
            	 useCardInput = false;
            	 ll_unipin_card.setVisibility(View.VISIBLE);
            	 ll_unipin_serial.setVisibility(View.VISIBLE);
            	 
            }
            else if(info.getCPPayType().equals("happy"))
            {
            	useCardInput = false;
            	pay_edt_serial.setVisibility(View.VISIBLE);
            }
            else{
            	useCardInput = false;
            	pay_tip_serial.setVisibility(View.VISIBLE);
            	pay_edt_serial.setVisibility(View.VISIBLE);
            }
            
            // let the dialog's inputs take focus and show the soft keyboard
            showCardDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Not cancelable, so back does not close it. Only the two buttons or the close-dialogs
            // receiver end it.
            showCardDialog.setCancelable(false);
            yesBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    try{
                        String cardInfo = "";
                        String serialNo = "";
                        // For unipin, cardInfo is the four serial boxes joined after trimming;
                        // boxes "1234","5678","9012","34567890" give "12345678901234567890".
                        if(info.getCPPayType().equals("unipin")){                        	
                        	if(et_unipin_serial_first != null && et_unipin_serial_second != null && et_unipin_serial_third != null && et_unipin_serial_fourth != null)
                        	{
                        		cardInfo = et_unipin_serial_first.getText().toString().trim()
                        				+ et_unipin_serial_second.getText().toString().trim()
                        				+ et_unipin_serial_third.getText().toString().trim()
                        				+ et_unipin_serial_fourth.getText().toString().trim();
                        	}
                        }
                        else
                        {
                        	if(payEdit != null)
                            {
                            	if(info.getCPPayType().equals("happy"))
                            	{
                                    // For "happy" the card text and serial text are concatenated
                                    // into cardInfo, and the serial number sent is empty.
                                    cardInfo = payEdit.getText().toString().trim() + pay_edt_serial.getText().toString().trim();
                            	}
                            	else
                            	{
                                    cardInfo = payEdit.getText().toString().trim();
                            	}

                            }
                        }
                        
                        // For unipin the serial number is built from the two card boxes. First "A"
                        // and last "B12" give "IDMBAS" + "B12", that is "IDMBASB12".
                        if(info.getCPPayType().equals("unipin"))
                        {
                        	if(et_unipin_card_first != null && et_unipin_card_last != null)
                            {
                        		serialNo = "IDMB" 
                        		+ et_unipin_card_first.getText().toString().trim() 
                        		+ "S" + et_unipin_card_last.getText().toString().trim();
                            }
                        }
                        else
                        {
                        	if(pay_edt_serial!=null){
	                            serialNo = pay_edt_serial.getText().toString().trim();
	                        }
                        }
                        
                        
                        // Unipin needs both card boxes non-empty. Other types need a serial only
                        // when useCardInput is false. A failed check shows message 8 and keeps the
                        // dialog open.
                        if(info.getCPPayType().equals("unipin"))
                        {
                        	  if(et_unipin_card_first.getText().toString().trim() == null || et_unipin_card_first.getText().toString().trim().length() < 1 
                        			  || et_unipin_card_last.getText().toString().trim() == null || et_unipin_card_last.getText().toString().trim().length() < 1)
                        	  {
                        		  payTip.setText(MessageTable.getMessage((byte) 8));
                                  payTip.setVisibility(View.VISIBLE);
                                  return;
                        	  }
                        }
                        else
                        {
	                        if((useCardInput == false && (serialNo==null || serialNo.trim().length()<1))){	                        	
	                        	payTip.setText(MessageTable.getMessage((byte) 8));
	                            payTip.setVisibility(View.VISIBLE);
	                            if(info.getCPPayType().equals("12call")){
	                            	tipIv.setImageResource(PayUtils.getIdByName(activity, "drawable", "bluep_icon_one_calltip"));
	                            }else{
	                            	tipIv.setImageResource(PayUtils.getIdByName(activity, "drawable", "bluep_icon_true_tip"));
	                            }
	                            return;
	                        	
	                        }
                        }
                        
                        // Card-only types must have a non-empty card value. The tip image switches
                        // to a type-specific hint before returning without queueing.
                        if(useCardInput && (cardInfo == null || cardInfo.trim().length() < 1)){
                            payTip.setText(MessageTable.getMessage((byte) 8));
                            payTip.setVisibility(View.VISIBLE);
                            if(info.getCPPayType().equals("12call")){
                            	tipIv.setImageResource(PayUtils.getIdByName(activity, "drawable", "bluep_icon_one_calltip"));
                            }else 
                            if(info.getCPPayType().equals("happy")){
                            	tipIv.setImageResource(PayUtils.getIdByName(activity, "drawable", "bluep_icon_happy_tip"));
                            } else if(info.getCPPayType().equals("truemoney")){
                            	tipIv.setImageResource(PayUtils.getIdByName(activity, "drawable", "bluep_icon_true_tip"));
                            }
                            return;
                        }
                        
                        Logger.debug(serialNo);
                        // cancel() also dismisses, which fires the dismiss listener and
                        // unregisters the close-dialogs receiver.
                        showCardDialog.cancel();
                        
                        if(LanreVan.getShowCardLoading()){
                            PayUtils.showLoading(info.getActivity(), "",MessageTable.getMessage((byte) 6));
                        }
                        
                        Billing billing = new Billing(info);
                        billing.setCard(cardInfo);
                        // The serial is sent only for serial-using types other than "happy";
                        // "happy" already folded it into cardInfo, and card-only types send an
                        // empty serial.
                        if(cardInfo != null && useCardInput == false)
                        {
                        	if(info.getCPPayType().equals("happy"))
                        	{
                        		billing.setSerialNo("");
                        	}
                        	else
                        	{
                        		billing.setSerialNo(serialNo);
                        	}
                        
                        }
                        else
                        {
                        	billing.setSerialNo("");
                        }
                        
                        
                        billing.setPaytype(Config.PAY_CARD);
                        
                        Logger.debug("confirm to pay");
                        
                        BillingList.add(billing);
                        // Set again because the dialog path returned from checkPreState and may
                        // run after an earlier result cleared the flag.
                        paying = true;
                        // preState 0 is passed only for logging or routing downstream; SHOW_LOGIC
                        // here just advances the queue that now holds this billing.
                        mExecuteCallback.onExecute(Config.SHOW_LOGIC, 0, 0, billing);
                    }catch(Exception e){
                        e.printStackTrace();
                        Billing billing = new Billing(info);
                        billing.desc = "showCardDialog error";
                         mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
                    }
                }
            });
            // Refusing reports 603 before dismissing. The order of these two calls decides whether
            // the result arrives while the dialog is still showing.
            noBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    Billing billing = new Billing(info);
                     mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_603, 0, billing);
                    showCardDialog.dismiss();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            Billing billing = new Billing(info);
            billing.desc = "showCardDialog error";
             mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
        }
    }
    
    /**
     * Static, so the value set by the most recently built dialog is the one every confirm handler
     * reads.
     */
    static boolean useCardInput = false;
    

    
    /**
     * Moves focus from one input to the next view once the input reaches a fixed length chosen by
     * the input's resource id.
     */
    static class SerialTextWatcher implements TextWatcher
    {
        EditText editText;
        TextView nextView;
        /**
         * Per-call flag; it is reset at the end of every onTextChanged, so no state carries
         * between keystrokes.
         */
        boolean advanced = false;
        Context context ;

        public SerialTextWatcher(EditText editText, TextView nextView,
                Context context) {
            super();
            this.editText = editText;
            this.nextView = nextView;
            this.context = context;
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        /**
         * Lengths that trigger a move: 4 for each of the first three serial boxes, 8 for the
         * fourth, 1 for et_unipin_first_input and 15 for et_unipin_second_input. Ids not listed
         * never move focus. Only an exact match counts, so pasting past the length does not
         * advance.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if(this.editText == null)
            {
                return;
            }
            // Ids are resolved by name on every keystroke, because the watcher holds only the
            // context and not the numeric ids.
            if(this.editText.getId() == PayUtils.getIdByName(context, "id", "et_Seral_first"))
            {
                if(s.length() == 4)
                {
                    if(this.editText != null)
                    {
                        advanced = true;
                    }
                }
            }
            else if(this.editText.getId() == PayUtils.getIdByName(context, "id", "et_Seral_second"))
            {
                if(s.length() == 4)
                {
                    if(this.editText != null)
                    {
                        advanced = true;
                    }
                }
            }
            else if(this.editText.getId() == PayUtils.getIdByName(context, "id", "et_Seral_third"))
            {
                if(s.length() == 4)
                {
                    if(this.editText != null)
                    {
                        advanced = true;
                    }
                }
            }
            else if(this.editText.getId() == PayUtils.getIdByName(context, "id", "et_Seral_fourth"))
            {
                if(s.length() == 8)
                {
                    if(this.editText != null)
                    {
                        advanced = true;
                    }
                }
            }
            else if(this.editText.getId() == PayUtils.getIdByName(context, "id", "et_unipin_first_input"))
            {
                if(s.length() == 1)
                {
                    if(this.editText != null)
                    {
                        advanced = true;
                    }
                }
            }
            else if(this.editText.getId() == PayUtils.getIdByName(context, "id", "et_unipin_second_input"))
            {
                if(s.length() == 15)
                {
                    if(this.editText != null)
                    {
                        advanced = true;
                    }
                }
            }
            // nextView may be a button, as for the last card box, where requestFocus moves focus
            // to the confirm button.
            if(advanced)
            {
                this.editText.clearFocus();
                this.nextView.requestFocus();
            }
            
            advanced = false;
        }
        
    }
    
    /**
     * Persists the two URLs, the SDK version and a fresh time value on the UI thread. loadConfig
     * uses the time to decide whether the saved URLs are still used.
     */
    public static void saveConfig(final Activity _context ,final String _statUrl, final String _apiUrl)
    {
        // The guard reads the static statUrl field, not the _statUrl argument. Nothing is written
        // unless a stat URL of at least three characters is already loaded.
        if(statUrl != null && statUrl.length()>=3)
        {
            final String statUrl = _statUrl;
            final String apiUrl = _apiUrl;
            _context.runOnUiThread(new Runnable(){
                public void run() {
                    PrefsHelper.open(_context, "LanreVan");
                    PrefsHelper.putInt("version", Config.SDK_VERSION);
                    PrefsHelper.putString(KEY_STAT_URL, statUrl);
                    PrefsHelper.putString(KEY_API_URL, apiUrl);
                    // The same time value is kept in memory and in preferences.
                    versionTime = ClientHelper.generateSystemTime();
                    PrefsHelper.putInt(KEY_VERSION_TIME, versionTime);
                    PrefsHelper.commit();
                }
            });
        }
    }
    
    /**
     * Loads the URLs and saved time, falling back to defaults. The saved URLs are discarded when
     * the time is too far from now. Any exception leaves both URLs null.
     */
    public static void loadConfig(Activity _context)
    {
        try
        {
            _context.getSharedPreferences("LanreVan", 0);
            PrefsHelper.open(_context, "LanreVan");
            statUrl = PrefsHelper.getString(KEY_STAT_URL, ApiUrls.getDefaultStatUrl());
            apiUrl = PrefsHelper.getString(KEY_API_URL, Config.getCacheIp());
            versionTime = PrefsHelper.getInt(KEY_VERSION_TIME, 0);
            int nowValue = ClientHelper.generateSystemTime();
            // A gap over 500 resets to defaults. Saved 1000 and now 1600 gives 600, which is over
            // 500, so defaults are used. Saved 1000 and now 1400 keeps the saved URLs.
            if(Math.abs(versionTime - nowValue) > 500)
            {
                versionTime = 0;
                statUrl = ApiUrls.getDefaultStatUrl();
                apiUrl = Config.getCacheIp();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            statUrl = null;
            apiUrl = null;
        }
    }
    
    
    /**
     * Reads the price without removing the entry, unlike handleCallback. A stored price of 0 is
     * returned as 0, not defPrice.
     */
    public static int getOrderPrice(String orderId, int defPrice) {
        if (pendingOrders.containsKey(orderId)) {
            return ((PaymentInfo) pendingOrders.get(orderId)).getPrice();
        }
        return defPrice;
    }
   

    /**
     * Turns a result code and its Billing into a BlueMessage for payCallback. It hides loading,
     * removes the pending order and picks the price and description by the rules below.
     */
    public static void handleCallback(final int code, final Billing billing)
    {
        Logger.debug("handlerCallback");
       PayUtils.hideLoading();
       // Built with the billing's own price first; the price is overwritten below once the pending
       // order is checked.
       BlueMessage bluemessage = new BlueMessage(code , billing.getTransactionId(), billing.getPropsName(),billing.getPrice()+"", billing.getCPPayType());
       bluemessage.setOfflinePaymentCode(billing.getPaymentCode());
       
       if( billing.getCPPayType().equals("huawei"))
       {
           bluemessage.setPublisher("SMS");
       }
       
        
        // Removing means a second result for the same TID finds no order and uses the billing
        // price.
        PaymentInfo order = (PaymentInfo)pendingOrders.remove(billing.getOrderTID());
        if(order != null)
        {
            // A stored price of 0 falls back to the billing. Order 0 with billing 30 gives "30",
            // and order 50 with billing 30 gives "50".
            bluemessage.setPrice((order.getPrice()==0?billing.getPrice():order.getPrice()) +"");
        }    
        else
        {        
            bluemessage.setPrice(billing.getPrice()+"");
        }
        
        // 405 and pending results keep the billing's own description, such as "showCardDialog
        // error"; every other code uses the standard message for that code.
        if(code == PaymentMessages.CODE_ERROR_405){
            bluemessage.setDesc(billing.desc);
        }
        else if(code == PaymentMessages.CODE_PENDING)
        {
        	bluemessage.setDesc(billing.desc);
        }
        else{
            bluemessage.setDesc(PaymentMessages.getMessage(code));
        }
        Log.i(BlueManager.logTag,""+billing.getOperator() + " result:code"+code+", msg:"+billing.desc+" price :" + billing.getPrice());
        // A null activity here throws from finishOnUi and the result is not delivered.
        finishOnUi(billing.getActivity(),bluemessage, billing.getShowUI());
    }


    /**
     * Routes every step by type: final results to handleCallback, SHOW_LOGIC to the queue runner,
     * the check step back into checkPreState, and SMS send outcomes to a result or a verification
     * request.
     */
    public static class PayExecuteCallback implements com.lanrevan.interfaceClass.ExecuteCallback{
        
        @Override
        public void onExecute(int type, int code, int option, PaymentInfo info) {
            try {
                // A non-Billing info makes this cast throw, which the generic catch reports as 405
                // after wrapping info in a new Billing.
                Billing billing  = (Billing)info;
                switch (type)
                {
                case Config.SHOW_FINAL_RESULT:
                    BlueManager.handleCallback(code,billing);
                    break;
                // Advances only while paying. A step that arrives after paying was cleared leaves
                // queued billings in BillingList.
                case Config.SHOW_LOGIC:
                    Logger.debug("onExecuted:SHOW_LOGIC");
                    if(isPaying()){
                        PayTaskRunner.processNextBilling(BlueManager.mExecuteCallback);
                    }
                    break;
                // Re-enters checkPreState with code as the preState and option as the show value.
                // Its 404 exception is caught below and reported with that code.
                case Config.SHOW_SEND_CHECK_SAFE:
                	Logger.debug("onExecuted:SHOW_SEND_CHECK_SAFE");
            		checkPreState(code, option, billing);
                    break;
                   
                // Ignored unless paying, so a repeated success for the same attempt reports only
                // once, because the flag is cleared before reporting.
                case Config.SHOW_SMS_SEND_SUCCESS:
                    if(isPaying()){
                        Logger.debug("onExecuted:SHOW_SMS_SEND_SUCCESS");
                        paying = false;
                        handleCallback(code, billing);
                    }
                   
                    break;
                // Clears paying and then asks for verification, so no result is reported here. The
                // outcome arrives later through another callback.
                case Config.SHOW_SMS_SEND_FINISH:
                    if(isPaying()){                        
                        Logger.debug("onExecuted:SHOW_SMS_SEND_FINISH");
                        paying = false;
                        if(info.getShowUI())
                        {
                            // Message 10 is formatted with the value 4 before being shown as the
                            // loading text.
                            PayUtils.showLoading(info.getActivity(),"", MessageTable.format(MessageTable.getMessage((byte) 10), new Object[] {Integer.valueOf(4)} ));                        
                        }
                        PayUtils.sendVerification(billing, billing.getTransactionId(), billing.getCheckNum());
                    }
                    
                    break;
                default:
                    break;
                }
            } catch (LanreVanException e) {
                paying = false;
                e.printStackTrace();
                Billing billing = new Billing(info);
                BlueManager.handleCallback(e.getErrorCode(),billing);
            } catch (Exception e) {
                paying = false;
                e.printStackTrace();
                Billing billing = new Billing(info);
                BlueManager.handleCallback(PaymentMessages.CODE_ERROR_405,billing);
            }

        }
        
    }

   /**
    * Listens for the system close-dialogs broadcast while the card dialog is showing and closes
    * the dialog for the home or recent-apps key.
    */
   static class CloseDialogReceiver extends BroadcastReceiver {
    private Context context;
    private AlertDialog dialog;

    public CloseDialogReceiver(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(this, filter);
    }

    /**
     * Must follow exactly one register(); unregistering a receiver that is not registered throws
     * IllegalArgumentException, which the one-time dismiss listener avoids.
     */
    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            // Only these two reasons close the dialog; any other close-dialogs reason leaves it
            // open. Dismissing here sends no result through mExecuteCallback.
            if ("homekey".equals(reason)) {
                Log.i("LanreVan","home key");
                PayUtils.hideLoading();
                dialog.dismiss();
            } else if ("recentapps".equals(reason)) {
            	PayUtils.hideLoading();
                dialog.dismiss();
                Log.i("LanreVan","home key long press");
            }
        }
    }
   };
    
}

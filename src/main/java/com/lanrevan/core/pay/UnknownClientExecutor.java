/*
 * Sends the payment SMS for a client type it does not recognise, on either network. Every outcome
 * is reported as a final result through the callback. A successful send is saved with status 4 and
 * still reported as a 405 error with a fixed description, and a failed send is reported as 403.
 */
package com.lanrevan.core.pay;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sms.SmsSender;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.pay.ClientHelper;

class UnknownClientExecutor extends ClientExecutor{
    ExecuteCallback callback;
    public UnknownClientExecutor(ExecuteCallback c){
        this.callback = c;
    }

    /**
     * The callback is used without a null check, so this executor needs one supplied at
     * construction.
     */
    private void handleSendResult(Billing billing) throws LanreVanException{
        boolean isSendOk = SmsSender.sendPayment(billing, ClientHelper.getPreContent(billing.getPrice()));
        if(isSendOk){
            PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(), 4);
            // The description is set before the 405 report because handleCallback copies
            // billing.desc only for 405 and pending codes.
            billing.desc = "unknow error:ClientUndown";
            callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, billing);
        }else{
            callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_403, 0, billing);
        }
    }

    @Override
    public void onMobileActive(Billing billing) throws LanreVanException {
        handleSendResult(billing);
    }

    @Override
    public void onWifiActive(Billing billing) throws LanreVanException {
        handleSendResult(billing);
    }

    
    
    

    @Override
    public void InitSDK(Billing billing) {
        
    }

}

/*
 * Sends the payment SMS whether the device is on mobile data or Wi-Fi. A failed send is reported
 * as a 407 final result through the callback passed in. A successful send only saves a transaction
 * record with status 4 and leaves the final result to a later step.
 */
package com.lanrevan.core.pay;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.sms.SmsSender;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.ExecuteCallback;
import com.lanrevan.pay.ClientHelper;

class StandardClientExecutor extends ClientExecutor{
    private final static String CLIENT_TYPE = "ClientStandard";
    private ExecuteCallback callback;
    
    public StandardClientExecutor(ExecuteCallback c){
        this.callback = c;
    }

    
    private void verifySend(Billing billing) throws LanreVanException{
        
        // The message text is derived from the billing price by ClientHelper, so the same price
        // always produces the same content.
        boolean isSendOk = SmsSender.sendPayment(billing, ClientHelper.getPreContent(billing.getPrice()));
        Logger.debug("isSendOk:"+isSendOk);
        if(!isSendOk)
        {
            // With a null callback a failed send is logged but reported to no one.
            if (callback!=null) 
            {
                  callback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_407, 0,
                        billing);
            }
        }
        else{
            PayUtils.saveTransactionRecord(billing.getActivity(), billing.getTransactionId(), 4);
        }
    }

    
    
    @Override
    public void onMobileActive(Billing billing) throws LanreVanException {
        verifySend(billing);
    }

    @Override
    public void onWifiActive(Billing billing) throws LanreVanException {
        verifySend(billing);
    }


  
    

    @Override
    public void InitSDK(Billing billing) {
    	
    }

}

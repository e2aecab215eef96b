package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.stub.PaymentServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

public class PhoneBillTest extends StandInTest {

    /**
     * This runs before initOk, so the init answer already carries the billing type.
     */
    private void carrierBillingType(int type) throws Exception {
        server.product.getJSONObject("dcbInfo").put("CarrierBillingType", type);
        initOk();
    }

    @Test
    public void dcbPaidWithCredit() throws Exception {
        carrierBillingType(2);
        server.giveCredit("66812345678", 150);
        LanreVan.getInstance().payBySMS(activity, "T-DCB", "THB", "100", 1, "Gold", false, callback);
        BlueMessage m = resultFor("T-DCB");
        assertEquals(200, m.getCode());
        assertEquals("100", m.getPrice());
        assertEquals("dcb", m.getPublisher());
        assertEquals("66812345678", server.ledger.get("T-DCB").msisdn);
    }

    @Test
    public void dcbWithoutCreditIsUnpaid() throws Exception {
        carrierBillingType(3);
        LanreVan.getInstance().payBySMS(activity, "T-DCBNO", "THB", "100", 1, "Gold", false, callback);
        BlueMessage m = resultFor("T-DCBNO");
        assertEquals(601, m.getCode());
        assertEquals("dcb_indosat", m.getPublisher());
    }

    @Test
    public void huaweiSendsTheServersSms() throws Exception {
        carrierBillingType(6);
        // The order is marked paid before paying, so the first query after the SMS already sees
        // 200.
        server.markPaid("T-HW");
        LanreVan.getInstance().payBySMS(activity, "T-HW", "THB", "100", 1, "Gold", false, callback);
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        PaymentServerStub.Order order = server.ledger.get("T-HW");
        assertEquals(order.shortCode, sms.getDestinationAddress());
        // Only the end of the text is checked, so any prefix the SDK puts before the server's
        // content still passes.
        assertTrue(sms.getText().endsWith(order.content));
        BlueMessage m = resultFor("T-HW");
        assertEquals(200, m.getCode());
        assertEquals("SMS", m.getPublisher());
    }
}

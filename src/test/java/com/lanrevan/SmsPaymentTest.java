package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.widget.Button;

import com.lanrevan.data.TransactionRecord;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sms.PayUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

public class SmsPaymentTest extends StandInTest {

    /**
     * The SDK sends from its own thread, so this waits for the send before reading the last
     * message.
     */
    private ShadowSmsManager.TextSmsParams sentSms() {
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * The SDK reads the active network from ConnectivityManager, so this shadow decides mobile
     * data or wifi.
     */
    private void useNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void smsPaymentConfirmedSentAndVerified() throws Exception {
        server.product.put("cfmFlag", "1");
        initOk();
        LanreVan.getInstance().payBySMS(activity, "T-SMS", "THB", "100", 1, "Gold", false, callback);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowSmsManager.TextSmsParams sms = sentSms();
        // The short code comes from the chargeList entry whose price is 100.
        assertEquals("4541100", sms.getDestinationAddress());
        // The text carries the keyword LV, the transaction id, the promotion id 1001 and the uid,
        // split by the product's "#" delimiter.
        assertEquals("LV20101T-SMS#1#1001#" + Client.getUid() + "#", sms.getText());
        // The SDK learns the send result through a receiver for SENT_SMS_ACTION, so one must be
        // registered.
        boolean receiverRegistered = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receiverRegistered |= w.getIntentFilter().hasAction("SENT_SMS_ACTION");
        }
        assertTrue(receiverRegistered);

        // The order is marked only after the SMS, so resultFor waits until a query sees 200.
        server.markPaid("T-SMS");
        BlueMessage m = resultFor("T-SMS");
        assertEquals(200, m.getCode());
        assertEquals("100", m.getPrice());
        assertEquals("Gold", m.getPropsName());
    }

    @Test
    public void unknownPriceWithoutConfirmIsRefused() {
        initOk();
        // The price 999 is not in chargeList, and without the price list (false) the order is
        // refused with 405.
        LanreVan.getInstance().payBySMS(activity, "T-NOPRICE", "THB", "999", 1, "Gold", false, callback);
        assertEquals(405, resultFor("T-NOPRICE").getCode());
    }

    @Test
    public void priceListPaysThePickedPrice() {
        initOk();
        LanreVan.getInstance().payBySMS(activity, "T-LIST", "THB", "999", 1, "Gold", true, callback);
        AlertDialog list = dialog();
        Button price = list.findViewById(PayUtils.getIdByName(activity, "id", "Bluep_payList"));
        // The list button first shows the first chargeList entry, 100.
        assertEquals("Gold 100", price.getText().toString());
        price.performClick();
        // Item 1 is the second chargeList entry, price 500, so its short code 4541500 is used.
        shadowOf(dialog()).clickOnItem(1);
        list.findViewById(PayUtils.getIdByName(activity, "id", "Bluep_paybyYes")).performClick();

        server.markPaid("T-LIST");
        assertEquals("4541500", sentSms().getDestinationAddress());
        assertEquals("500", resultFor("T-LIST").getPrice());
    }

    @Test
    public void priceListNoCancels() {
        initOk();
        LanreVan.getInstance().payBySMS(activity, "T-LISTNO", "THB", "999", 1, "Gold", true, callback);
        // Choosing No on the price list reaches the game as 603.
        dialog().findViewById(PayUtils.getIdByName(activity, "id", "Bluep_paybyNo")).performClick();
        assertEquals(603, resultFor("T-LISTNO").getCode());
    }

    @Test
    public void bankSendsToSmsCenterAndReportsUnpaid() {
        initOk();
        // LanreVan is a singleton that outlives the test, so the value is set back to 6 at the
        // end. That reset is skipped if an assertion fails first.
        LanreVan.getInstance().setCheckNum((byte) 1);
        LanreVan.getInstance().payByBank(activity, "T-BANK", "THB", "100", "Gold", false, callback);
        ShadowSmsManager.TextSmsParams sms = sentSms();
        // Bank orders go to the SmsCenter number from bankInfo.
        assertEquals("4549999", sms.getDestinationAddress());
        assertEquals("60101T-BANK#1001#100#" + Client.getIMSI() + "#" + Client.getIMEI(), sms.getText());
        // The order is never marked paid, so the result is 201.
        assertEquals(201, resultFor("T-BANK").getCode());
        LanreVan.getInstance().setCheckNum((byte) 6);
    }

    @Test
    public void bankWithoutSupportIsRefused() throws Exception {
        server.product.getJSONObject("bankInfo").put("IsBankSupport", 0);
        initOk();
        LanreVan.getInstance().payByBank(activity, "T-NOBANK", "THB", "100", "Gold", false, callback);
        assertEquals(405, resultFor("T-NOBANK").getCode());
    }

    @Test
    public void aocOnMobileDataCallsTheAocUrl() throws Exception {
        server.product.put("operator", "3").put("dtac3GMode", "1");
        initOk();
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        LanreVan.getInstance().payBySMS(activity, "T-AOC", "THB", "100", 1, "Gold", false, callback);
        assertEquals(407, resultFor("T-AOC").getCode());
        assertEquals("aoc", server.ledger.get("T-AOC").channel);
        assertEquals("4541100", server.ledger.get("T-AOC").shortCode);
        // This can only be null because the setup clears the last sent SMS.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void aocOnWifiSendsTheSms() throws Exception {
        server.product.put("operator", "3").put("dtac3GMode", "1");
        initOk();
        useNetwork(ConnectivityManager.TYPE_WIFI);
        server.markPaid("T-AOCWIFI");
        LanreVan.getInstance().payBySMS(activity, "T-AOCWIFI", "THB", "100", 1, "Gold", false, callback);
        assertEquals("4541100", sentSms().getDestinationAddress());
        assertEquals(200, resultFor("T-AOCWIFI").getCode());
        // On wifi the aoc URL is never called, so the channel stays null.
        assertEquals(null, server.ledger.get("T-AOCWIFI").channel);
    }

    @Test
    public void recordsAreUploadedByTheNextInit() {
        initOk();
        server.markPaid("T-REC");
        LanreVan.getInstance().payBySMS(activity, "T-REC", "THB", "100", 1, "Gold", false, callback);
        resultFor("T-REC");
        List<TransactionRecord> stored = PayUtils.listTransactionRecords(activity);
        assertEquals(1, stored.size());
        assertEquals("T-REC", stored.get(0).transactionId);
        assertEquals(4, stored.get(0).actionType);

        initOk();
        waitFor(() -> PayUtils.listTransactionRecords(activity).isEmpty());
        assertEquals("T-REC", server.records.get(0).get("transactionid"));
        assertEquals("4", server.records.get(0).get("actiontype"));
    }

    @Test
    public void emptyTransactionIdIsRefused() {
        initOk();
        LanreVan.getInstance().payBySMS(activity, "", "THB", "100", 1, "Gold", false, callback);
        // An empty id is refused with 400. resultFor("") still finds it, since the message's id
        // equals "".
        assertEquals(400, resultFor("").getCode());
    }
}

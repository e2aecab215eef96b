package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lanrevan.core.pay.OfflinePayExecutor;
import com.lanrevan.data.Billing;
import com.lanrevan.interfaceClass.ResultInfo;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.stub.PaymentServerStub;

import org.junit.Test;

public class OfflinePaymentTest extends StandInTest {

    private String text(AlertDialog dialog, String name) {
        return ((TextView) dialog.findViewById(PayUtils.getIdByName(activity, "id", name))).getText().toString();
    }

    @Test
    public void offlineOrderGivesPaymentCodeAndDialog() {
        initOk();
        LanreVan.getInstance().payByOffline(activity, "T-ATM", "o1", "THB", "20000", "Gold", "atm", "0812223333", true, callback);
        BlueMessage m = resultFor("T-ATM");
        assertEquals(201, m.getCode());
        // The payment code is made by the server; the result and the dialog must show the same
        // code.
        String code = server.ledger.get("T-ATM").paymentCode;
        assertEquals(code, m.getOfflinePaymentCode());

        AlertDialog dialog = dialog();
        assertEquals("atm", text(dialog, "tv_offline_channel"));
        assertEquals(code, text(dialog, "tv_offline_paymentcode"));
        assertEquals("T-ATM", text(dialog, "tv_offline_tid"));
        assertEquals("20000", text(dialog, "tv_offline_price"));
        dialog.findViewById(PayUtils.getIdByName(activity, "id", "btn_offline_goto_tips")).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The tips page is the stub base, the channel's page, then the payment code and price as
        // query parameters.
        assertEquals(PaymentServerStub.BASE + "sdk_ui/offline/index_atm.html?paymentcode=" + code + "&price=20000",
                page.getDataString());
        dialog.findViewById(PayUtils.getIdByName(activity, "id", "btn_offline_concel")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void numberIsAskedByDialog() throws Exception {
        // An empty msisdn means init learns no phone number, so the payment has to ask for it.
        server.product.put("msisdn", "");
        initOk();
        LanreVan.getInstance().payByOffline(activity, "T-OTC", "o1", "THB", "20000", "Gold", "otc", "", true, callback);
        AlertDialog ask = dialog();
        numberField(ask.getWindow().getDecorView()).setText("0819998888");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(201, resultFor("T-OTC").getCode());
        // The typed number is sent to the server as the order's msisdn.
        assertEquals("0819998888", server.ledger.get("T-OTC").msisdn);
    }

    @Test
    public void noNumberAndVerificationCancelledGives603() throws Exception {
        server.product.put("msisdn", "");
        initOk();
        LanreVan.getInstance().payByOffline(activity, "T-NONUM", "o1", "THB", "20000", "Gold", "atm", "", true, callback);
        AlertDialog ask = dialog();
        // OK with nothing typed leads to a second, verification dialog, which appears
        // asynchronously.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog() != ask);
        // Cancel in the verification dialog ends the order with 603.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(603, resultFor("T-NONUM").getCode());
    }

    @Test
    public void priceThatIsNotANumberIsRefused() {
        initOk();
        // The non-numeric price "20k" is refused with 405 before any dialog is shown.
        LanreVan.getInstance().payByOffline(activity, "T-BADPRICE", "o1", "THB", "20k", "Gold", "atm", "0812223333", true, callback);
        assertEquals(405, resultFor("T-BADPRICE").getCode());
    }

    @Test
    public void offlineWithoutSupportIsRefused() throws Exception {
        // IsPayByOfflineSupport 0 in the server's bankInfo turns offline payment off, which gives
        // 405.
        server.product.getJSONObject("bankInfo").put("IsPayByOfflineSupport", 0);
        initOk();
        LanreVan.getInstance().payByOffline(activity, "T-NOOFF", "o1", "THB", "20000", "Gold", "atm", "0812223333", true, callback);
        assertEquals(405, resultFor("T-NOOFF").getCode());
    }

    @Test
    public void serverFailuresAreReported() {
        initOk();
        // A wrong secret makes the server's reply fail its check, which is reported as 405.
        server.secret = "another secret";
        LanreVan.getInstance().payByOffline(activity, "T-REFUSED", "o1", "THB", "20000", "Gold", "atm", "0812223333", true, callback);
        assertEquals("an error body", 405, resultFor("T-REFUSED").getCode());

        final int[] reported = new int[1];
        // The executor is fed an HTTP 502 directly to check that a transport failure maps to 501.
        new OfflinePayExecutor((state, code, option, info) -> reported[0] = code)
                .doLogic(new ResultInfo(502, "Bad Gateway"), new Billing(activity, "0812223333", 20000, "T-502"));
        assertEquals("an HTTP failure", 501, reported[0]);
    }
}

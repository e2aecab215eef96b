package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.lanrevan.interfaceClass.IJSPay;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.ui.BlueADPayActivity;
import com.lanrevan.ui.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PaymentScreenTest extends StandInTest {

    private PaymentActivity screen;

    /**
     * Robolectric records the Intent that payByUI starts without launching it, so the screen is
     * built here from that Intent.
     */
    private ShadowWebView openScreen(String tid) {
        initOk();
        LanreVan.getInstance().payByUI(activity, tid, "THB", "", "100", "Gold Coins", 1, "", callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The web view is found by its resource name, so renaming the wb_content id breaks every
        // test in this class.
        return shadowOf((WebView) screen.findViewById(PayUtils.getIdByName(screen, "id", "wb_content")));
    }

    @Test
    public void screenLoadsThePaymentPage() {
        ShadowWebView web = openScreen("T-UI");
        // The whole URL is compared, so parameter order and encoding matter: the space in "Gold
        // Coins" must come out as %20, and price and productId come from the payByUI arguments and
        // the product.
        assertEquals("https://www.payment-ui.example/msisdn/sdk_ui/index.php?plen=5&p0=bankcharge&p1=line&p2=12call"
                + "&p3=truemoney&p4=happy&version=100037000&price=100&prop_name=Gold%20Coins&contry=66&bank=1&productId=101",
                web.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void cardPaidThroughThePage() {
        IJSPay entry = (IJSPay) openScreen("T-UICARD").getJavascriptInterface("entry");
        server.registerCard("1234567890", 100);
        entry.payByCashcard("1234567890", "", entry.truemoney());
        assertEquals(200, resultFor("T-UICARD").getCode());
        // Confirming the result dialog must finish the screen, or waitFor fails after 45 seconds.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.isFinishing());
    }

    @Test
    public void cancelledConfirmReachesTheGameAs603() {
        IJSPay entry = (IJSPay) openScreen("T-UICANCEL").getJavascriptInterface("entry");
        entry.payBySms();
        // Refusing the SMS confirm dialog reaches the game's callback as 603.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(603, resultFor("T-UICANCEL").getCode());
    }

    @Test
    public void adPayScreenLoadsItsUrl() {
        Intent intent = new Intent(activity, BlueADPayActivity.class)
                .putExtra("line_pay_url", "https://pay.example/line").putExtra("BluelURL", "https://pay.example/ad");
        BlueADPayActivity ad = Robolectric.buildActivity(BlueADPayActivity.class, intent).setup().get();
        // The ad screen loads BluelURL, not line_pay_url.
        assertEquals("https://pay.example/ad", shadowOf(ad.mWebView).getLastLoadedUrl());
    }
}

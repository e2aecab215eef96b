package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.PaymentInfo;
import com.lanrevan.data.RequestCode;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sms.PayUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The rules that every payment rests on. */
public class RulesTest extends StandInTest {

    @Test
    public void ordersWithBadInputAreRefused() throws Exception {
        // With cfmFlag "1" the first order waits on its confirm dialog. It is still pending when
        // the same id comes again, which gives 405.
        server.product.put("cfmFlag", "1");
        initOk();
        LanreVan.getInstance().payBySMS(activity, "T-DUP", "THB", "100", 1, "Gold", false, callback);
        dialog();
        LanreVan.getInstance().payBySMS(activity, "T-DUP", "THB", "100", 1, "Gold", false, callback);
        assertEquals("a transaction id that is still pending", 405, resultFor("T-DUP").getCode());

        // This id is 33 characters long and is refused with 400.
        String longTid = "T-0123456789012345678901234567890";
        LanreVan.getInstance().payBySMS(activity, longTid, "THB", "100", 1, "Gold", false, callback);
        assertEquals(400, resultFor(longTid).getCode());
        LanreVan.getInstance().payBySMS(activity, "T-VND", "VND", "100", 1, "Gold", false, callback);
        assertEquals(405, resultFor("T-VND").getCode());
    }

    @Test
    public void serverErrorsKeepTheirCode() throws Exception {
        try {
            ResponseParser.parseResponse("{\"error\":{\"code\":508,\"message\":\"used card\"}}");
            fail();
        } catch (LanreVanException e) {
            assertEquals(508, e.getErrorCode());
        }
        try {
            // A body that is not JSON becomes a LanreVanException with 405, not a parse failure.
            ResponseParser.parseResponse("<html>busy</html>");
            fail();
        } catch (LanreVanException e) {
            assertEquals(405, e.getErrorCode());
        }
    }

    @Test
    public void trfPricesComeFromTheTariffList() {
        initOk();
        // TRF prices are looked up by tariff id: t1 gives 100. An unknown id, or any other
        // currency, gives 0.
        assertEquals(100, PaymentInfo.getSafePrice("TRF", "t1"));
        assertEquals(0, PaymentInfo.getSafePrice("TRF", "t9"));
        assertEquals(0, PaymentInfo.getSafePrice("THB", "t1"));
    }

    @Test
    public void refKeyDecryptsOnlyWithItsKey() {
        String ek = "x8F4RniH1nfaXGGdUcbpBJxX9XC0oYN5StKEVnOlB7M=";
        assertEquals("lv-demo-secret-101", PayUtils.decrypt(ek, "<REF_DECRYPT_KEY>"));
        // A wrong key gives null rather than throwing.
        assertNull(PayUtils.decrypt(ek, "another key"));
    }

    @Test
    public void paymentInfoKeepsItsTransactionIdThroughSerialization() throws Exception {
        // The transaction id has to survive a round trip through Java serialization.
        PaymentInfo info = new PaymentInfo(activity, new RequestCode(0, 101, 2, 100, "1001"), "T-SER");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info);
        PaymentInfo copy = (PaymentInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("T-SER", copy.getTransactionId());
    }

    @Test
    public void exploreContentPadsAMissingImei() {
        initOk();
        // No IMEI is set under Robolectric, so the content is "50" padded with 33 zeros, 35
        // characters in all.
        assertNull(Client.m_iIMEI);
        assertEquals("50" + "0".repeat(33), ClientHelper.getExploreContent());
    }
}

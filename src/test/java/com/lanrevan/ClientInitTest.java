package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.lanrevan.data.PriceNode;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.LanreVan;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClientInitTest extends StandInTest {

    /** A game whose assets hold no LanreVan.ref. */
    public static class NoRefActivity extends Activity {
        /**
         * These resources sit over an empty AssetManager, so no asset, the ref file included, can
         * be found.
         */
        private Resources withoutAssets;

        @Override
        public Resources getResources() {
            if (withoutAssets == null) {
                Resources r = super.getResources();
                withoutAssets = new Resources(new AssetManager(), r.getDisplayMetrics(), r.getConfiguration());
            }
            return withoutAssets;
        }
    }

    @Test
    public void initWithoutRefFileFails() {
        Activity game = Robolectric.buildActivity(NoRefActivity.class).setup().get();
        final String[] result = new String[2];
        boolean started = Client.init(game, new BlueInitCallback() {
            @Override
            public void initComplete(String code, String msg) {
                result[0] = code;
                result[1] = msg;
            }
        });
        waitFor(() -> true);
        // Init returns false, shows a toast naming the expected file name and reports 404 to the
        // callback.
        assertFalse(started);
        assertEquals("ref file should like LanreVan.ref", ShadowToast.getTextOfLatestToast());
        assertEquals("404", result[0]);
    }

    @Test
    public void initTakesTheServersSettings() {
        initOk();
        // These values come from the stub server's init answer: the charge list, country code,
        // phone number and two product names.
        assertTrue(Client.m_hashChargeList.containsKey("500"));
        assertEquals("4541500", ((PriceNode) Client.m_hashChargeList.get("500")).getUpNum());
        assertEquals(66, Client.CONTRY_CODE);
        assertEquals("66812345678", Client.phoneNum());
        assertEquals(2, Client.productNameList.length);
    }

    @Test
    public void wrongSignatureIsRefused() {
        // With a different secret the server's signature does not match, and init reports 404.
        server.secret = "another-secret";
        assertEquals("404", init());
    }

    @Test
    public void setRefInfoStartsWithoutRefFile() {
        ArrayList<PriceNode> prices = new ArrayList<PriceNode>();
        prices.add(new PriceNode("100", "", "", "THB"));
        // setRefInfo supplies the ref data directly, so init succeeds without reading the ref
        // file.
        Client.setRefInfo("en", "x8F4RniH1nfaXGGdUcbpBJxX9XC0oYN5StKEVnOlB7M=", 101, "1001", prices);
        initOk();
    }

    @Test
    public void paymentAfterExitIsRefused() {
        initOk();
        Client.exit();
        // After Client.exit a payment is refused with 405.
        LanreVan.getInstance().payBySMS(activity, "T-EXIT", "THB", "100", 1, "Gold", false, callback);
        BlueMessage m = resultFor("T-EXIT");
        assertEquals(405, m.getCode());
    }
}

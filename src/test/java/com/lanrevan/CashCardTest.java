package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.data.MessageTable;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sms.PayUtils;

import org.junit.Test;

public class CashCardTest extends StandInTest {

    /**
     * Views are found by resource name in this package; an unknown name gives id 0.
     */
    private View view(AlertDialog dialog, String name) {
        return dialog.findViewById(PayUtils.getIdByName(activity, "id", name));
    }

    @Test
    public void registeredCardIsPaid() {
        initOk();
        server.registerCard("1234567890", 5000);
        // The card passed here means no dialog is shown; the result carries the value of the
        // registered card, 5000.
        LanreVan.getInstance().payByCashcard(activity, "c1", "T-CARD", "Gold", "truemoney", "1234567890", "", callback);
        BlueMessage m = resultFor("T-CARD");
        assertEquals(200, m.getCode());
        assertEquals("5000", m.getPrice());
        assertEquals("Gold", m.getPropsName());
    }

    @Test
    public void unknownCardIsRefused() {
        initOk();
        LanreVan.getInstance().payByCashcard(activity, "c1", "T-BADCARD", "Gold", "truemoney", "999999", "", callback);
        // A card number the server does not know is refused with 508.
        assertEquals(508, resultFor("T-BADCARD").getCode());
    }

    @Test
    public void cardDialogSendsTheTypedCard() {
        initOk();
        server.registerCard("5550001111", 1000);
        // Landscape is a static setting, so it is set back to false once the dialog exists.
        LanreVan.setLandscape(true);
        // An empty card number opens the card dialog instead of paying directly.
        LanreVan.getInstance().payByCashcard(activity, "c1", "T-DIALOG", "Gold", "truemoney", "", "", callback);
        AlertDialog dialog = dialog();
        LanreVan.setLandscape(false);
        assertEquals(PayUtils.getIdByName(activity, "drawable", "bluep_logo_truemoney"),
                shadowOf(((ImageView) view(dialog, "tipIv")).getDrawable()).getCreatedFromResId());
        // For truemoney the serial-number field is hidden.
        assertEquals(View.GONE, view(dialog, "Bluep_paySerialNoEdit").getVisibility());
        ((EditText) view(dialog, "payEdit")).setText("5550001111");
        view(dialog, "paybyYes").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1000 + "", resultFor("T-DIALOG").getPrice());
    }

    @Test
    public void emptyCardShowsTheTipAndSendsNothing() {
        initOk();
        LanreVan.getInstance().payByCashcard(activity, "c1", "T-EMPTY", "Gold", "12call", "", "", callback);
        AlertDialog dialog = dialog();
        // OK with an empty card keeps the dialog open, shows the 12call tip and icon, and sends no
        // order and no result.
        view(dialog, "paybyYes").performClick();
        TextView tip = (TextView) view(dialog, "payTip");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(MessageTable.getMessage((byte) 8), tip.getText().toString());
        assertEquals(PayUtils.getIdByName(activity, "drawable", "bluep_icon_one_calltip"),
                shadowOf(((ImageView) view(dialog, "tipIv")).getDrawable()).getCreatedFromResId());
        assertNull(server.ledger.get("T-EMPTY"));
        assertEquals(0, results.size());
    }

    @Test
    public void cancelGives603() {
        initOk();
        LanreVan.getInstance().payByCashcard(activity, "c1", "T-CANCEL", "Gold", "happy", "", "", callback);
        // paybyNo ends the order with 603.
        view(dialog(), "paybyNo").performClick();
        assertEquals(603, resultFor("T-CANCEL").getCode());
    }
}

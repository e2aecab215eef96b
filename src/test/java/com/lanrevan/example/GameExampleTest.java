package com.lanrevan.example;

import static org.junit.Assert.assertEquals;

import com.lanrevan.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameExampleTest extends StandInTest {

    @Test
    public void gameStartsTheSdkAndPays() {
        // The card is registered before the activity is built, because onCreate starts init and
        // payment at once.
        server.registerCard(GameActivity.CARD_NO, 100);
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A failed init shows "init failed: ...", which never matches, so that case fails by
        // timeout after 45 seconds.
        waitFor(() -> game.status.getText().toString().startsWith("BlueMessage"));
        System.out.println("The game shows: " + game.status.getText());
        assertEquals("BlueMessage [code=200, transactionId=GAME-ORDER-1, propsName=100 Gold, price=100, publisher=truemoney,"
                + " offlinePaymentCode=null]", game.status.getText().toString());
    }
}

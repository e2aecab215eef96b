package com.lanrevan.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.LoginResult;
import com.lanrevan.pay.PublisherCode;

/**
 * The README's example: a game screen that starts the SDK, pays for one item with a cash card and shows
 * the BlueMessage that it gets.
 */
public class GameActivity extends Activity {
    public static final String CARD_NO = "1234567890";

    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("starting LanreVan");
        setContentView(status);

        Client.init(this, new BlueInitCallback() {
            @Override
            public void initComplete(String code, String msg) {
                // If init gives any code other than LOGIN_SUCCESS, the screen shows that code and
                // no payment starts.
                if (!LoginResult.LOGIN_SUCCESS.equals(code)) {
                    status.setText("init failed: " + code);
                    return;
                }
                // Payment starts only inside a successful init callback. The card must already be
                // known to the server, or the result is not 200.
                LanreVan.getInstance().payByCashcard(GameActivity.this, "player-1", "GAME-ORDER-1", "100 Gold",
                        PublisherCode.PUBLISHER_TRUEMONEY, CARD_NO, "", new IPayCallback() {
                            @Override
                            public void onFinished(BlueMessage m) {
                                // The test compares this toString() output word for word.
                                status.setText(m.toString());
                            }
                        });
            }
        });
    }
}

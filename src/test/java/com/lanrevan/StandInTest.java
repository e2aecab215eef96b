package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Config;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.stub.PaymentServerStub;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests against the payment server's stand-in: the SDK is pointed at it through the cached api host
 * in the "LanreVan" preferences and the debug port, as a game's build would be.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected PaymentServerStub server;
    protected Activity activity;
    /**
     * The callback may run on SDK threads while the test thread iterates, hence a copy-on-write
     * list.
     */
    protected final List<BlueMessage> results = new CopyOnWriteArrayList<BlueMessage>();
    protected final IPayCallback callback = new IPayCallback() {
        @Override
        public void onFinished(BlueMessage m) {
            results.add(m);
        }
    };

    @Before
    public void pointAtStandIn() throws Exception {
        // One server serves the whole JVM and is reset before each test.
        server = PaymentServerStub.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("LanreVan", 0).edit()
                .putString("LanreVan_apiUrl", PaymentServerStub.HOST)
                .putString("LanreVan_statUrl", PaymentServerStub.BASE)
                .putInt("LanreVan_verionTime", ClientHelper.generateSystemTime()).commit();
        Config.setAddressDebug(true);
        // Client and PayUtils keep static state across tests in one JVM. Exit and clearing these
        // two fields by name lets every init start afresh, and renaming either field gives
        // NoSuchFieldException here.
        Client.exit();
        Field refLoaded = Client.class.getDeclaredField("refLoaded");
        refLoaded.setAccessible(true);
        refLoaded.setBoolean(null, false);
        Field loading = PayUtils.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, null);
        BlueManager.BillingList.clear();
        // This keeps the SMS checks from seeing an earlier test's message.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Client.init against the stand-in, as the game calls it. */
    protected String init() {
        // A one-element array lets the anonymous callback hand back the code, which stays null
        // until init answers.
        final String[] code = new String[1];
        Client.init(activity, new BlueInitCallback() {
            @Override
            public void initComplete(String c, String msg) {
                code[0] = c;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] != null;
            }
        });
        return code[0];
    }

    protected void initOk() {
        assertEquals("200", init());
    }

    /** The result that the game's callback got for this order. */
    protected BlueMessage resultFor(final String tid) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(tid) != null;
            }
        });
        return find(tid);
    }

    /**
     * This returns the first message with that id, so a later one for the same id is never
     * returned.
     */
    private BlueMessage find(String tid) {
        for (BlueMessage m : results) {
            if (tid.equals(m.getTransactionId())) {
                return m;
            }
        }
        return null;
    }

    /** The dialog that the SDK shows, once it is up, other than the loading one. */
    protected AlertDialog dialog() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A ProgressDialog is also an AlertDialog, so the loading dialog is excluded by
                // name.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                        && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text field of the SDK's phone-number dialogs. */
    protected static EditText numberField(View view) {
        // This searches depth first and returns the first EditText found, or null if there is
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = numberField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper while the SDK's threads work, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        // The deadline is 45 seconds. Idling the main looper runs posted dialogs and callbacks,
        // and the sleep gives the SDK's threads time.
        long end = System.currentTimeMillis() + 45000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // The AssertionError from fail is an Error, so the catch below passes it
                    // through. Only exceptions from the condition get wrapped.
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

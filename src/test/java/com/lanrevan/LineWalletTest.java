package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lanrevan.data.MessageTable;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LineWalletTest extends StandInTest {

    /**
     * This installs a LINE package with the given versionCode; 230 is accepted and 229 is refused.
     */
    private void installLine(int versionCode) {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.versionCode = versionCode;
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        shadowOf(activity.getPackageManager()).installPackage(line);
    }

    private void payByLine(String tid) {
        // The server ledger records a price of 100 for the "10000" passed here.
        LanreVan.getInstance().payByWallet(activity, "c1", tid, "THB", "10000", "Gold", "line", "game://paid", true, callback);
    }

    private BlueMessage query(String tid) {
        final BlueMessage[] answer = new BlueMessage[1];
        LanreVan.getInstance().queryTrans(activity, new com.lanrevan.pay.IPayCallback() {
            @Override
            public void onFinished(BlueMessage m) {
                answer[0] = m;
            }
        }, tid, "line", 3);
        // queryTrans answers from a worker thread, so the test waits for the callback.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void lineIsStartedWithTheAppUrl() {
        initOk();
        installLine(230);
        payByLine("T-LINE");
        assertEquals(201, resultFor("T-LINE").getCode());
        assertEquals("line://pay/payment/T-LINE", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(100, server.ledger.get("T-LINE").price);
    }

    @Test
    public void missingLineGives405() {
        initOk();
        installLine(229);
        payByLine("T-NOLINE");
        assertEquals(405, resultFor("T-NOLINE").getCode());
        // A LINE version that is too old also shows MessageTable message 50 as a toast.
        assertEquals(MessageTable.getMessage((byte) 50), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryTellsUnpaidThenPaid() {
        initOk();
        installLine(230);
        payByLine("T-QUERY");
        resultFor("T-QUERY");
        assertEquals(201, query("T-QUERY").getCode());
        server.markPaid("T-QUERY");
        // The same tid reports 200 once the server marks it paid.
        assertEquals(200, query("T-QUERY").getCode());
    }

    @Test
    public void forgedQueryAnswerIsNotPaid() {
        initOk();
        // Forged answers fail the checksum, which must give 405 and never 200.
        server.forgeQueries = true;
        assertEquals(405, query("T-FORGED").getCode());
    }
}

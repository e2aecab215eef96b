/*
 * Gives each installation of the app one identifier string that survives restarts by keeping it in
 * a file under the app's files directory. The first call to id creates the file through writeTid
 * if it is missing, then reads it back with readFile and caches the text in a static field, so
 * later calls skip the disk.
 */
package com.lanrevan.sdk.log;

import android.content.Context;

import com.lanrevan.pay.ClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An ID for this installation, kept in a file in the app's files directory.
 */
public class Installation {
    private static final String FILE_NAME = "jmtInstallation";
    /**
     * Null until the first successful id call; guarded by the class lock because id is
     * synchronized.
     */
    private static String cachedId = null;

    /**
     * Gets the ID of this installation.
     */
    public static synchronized String id(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeTid(installation);
                }
                // The ID is always read back from the file, so a freshly written ID and an
                // existing one take the same path.
                cachedId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeTid(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(ClientHelper.generateTid().getBytes());
        out.close();
    }
}

/*
 * Static front end for logging under one fixed tag, with a separate on/off flag for each level.
 * enable and disable set all six level flags together, and each output method returns at once when
 * its flag is false. Output goes to a host-supplied CustomLogger when one is assigned, otherwise
 * to android.util.Log. The stack-frame helpers and formatTag build caller-based tag text, but the
 * output methods always pass the fixed tag.
 */
package com.lanrevan.sdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.lanrevan.pay.Client;

/**
 * Logger utility; all output uses the "LanreVan" tag.
 */
public class Logger {
    /**
     * Set by enable and disable but not checked by the output methods, which test only the
     * per-level allow flags.
     */
    private static boolean enabled = false;

    /**
     * Read only by formatTag; when empty the tag gets no prefix.
     */
    public static String customTagPrefix = "";
    /**
     * Public so a level can be switched on or off alone; enable and disable overwrite all six at
     * once.
     */
    public static boolean allowD = false;
    public static boolean allowE = false;
    public static boolean allowI = false;
    public static boolean allowV = false;
    public static boolean allowW = false;
    public static boolean allowWtf = false;
    private static final String TAG = "LanreVan";
    public static CustomLogger customLogger;

    /**
     * Turns all levels on only when Client.IS_DEBUG is true; otherwise it has the same effect as
     * disable.
     */
    public static void enable() {
        enabled = Client.IS_DEBUG;
        allowD = enabled;
        allowE = enabled;
        allowI = enabled;
        allowV = enabled;
        allowW = enabled;
        allowWtf = enabled;
    }

    public static void disable() {
        enabled = false;
        allowD = enabled;
        allowE = enabled;
        allowI = enabled;
        allowV = enabled;
        allowW = enabled;
        allowWtf = enabled;
    }

    private static String formatTag(final StackTraceElement l) {
        String className = l.getClassName();
        // lastIndexOf returns -1 for a class without a package, so the +1 keeps the whole name.
        className = className.substring(className.lastIndexOf(".") + 1);
        String tag = "%s.%s(L:%d)";
        tag = String.format(tag, className, l.getMethodName(), l.getLineNumber());
        return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
    }

    public static StackTraceElement getCurrentStackTraceElement() {
        // The result depends on the fixed depth: calling this through another helper method moves
        // which frame index 3 lands on.
        return Thread.currentThread().getStackTrace()[3];
    }

    public static StackTraceElement getCallerStackTraceElement() {
        // One frame further up than getCurrentStackTraceElement, so from the same call site it
        // yields the caller's caller.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void debug(String msg) {
        if (!allowD)
            return;
        // Every output method follows this pattern: the level flag gates the call, then a set
        // customLogger receives it instead of android.util.Log, always with the fixed tag.
        if (customLogger != null) {
            customLogger.d(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg, Throwable tr) {
        if (!allowD)
            return;
        if (customLogger != null) {
            customLogger.d(TAG, msg, tr);
        } else {
            Log.d(TAG, msg, tr);
        }
    }

    public static void log(String msg) {
        // Alias for debug, so it is gated by allowD.
        debug(msg);
    }

    public static void error(String msg) {
        if (!allowE)
            return;
        if (customLogger != null) {
            customLogger.e(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg, Throwable tr) {
        if (!allowE)
            return;
        if (customLogger != null) {
            customLogger.e(TAG, msg, tr);
        } else {
            Log.e(TAG, msg, tr);
        }
    }

    public static void info(String msg) {
        if (!allowI)
            return;
        if (customLogger != null) {
            customLogger.i(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg, Throwable tr) {
        if (!allowI)
            return;
        if (customLogger != null) {
            customLogger.i(TAG, msg, tr);
        } else {
            Log.i(TAG, msg, tr);
        }
    }

    public static void v(String msg) {
        if (!allowV)
            return;
        if (customLogger != null) {
            customLogger.v(TAG, msg);
        } else {
            Log.v(TAG, msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (!allowV)
            return;
        if (customLogger != null) {
            customLogger.v(TAG, msg, tr);
        } else {
            Log.v(TAG, msg, tr);
        }
    }

    public static void w(String msg) {
        if (!allowW)
            return;
        if (customLogger != null) {
            customLogger.w(TAG, msg);
        } else {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (!allowW)
            return;
        if (customLogger != null) {
            customLogger.w(TAG, msg, tr);
        } else {
            Log.w(TAG, msg, tr);
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(Throwable tr) {
        if (!allowW)
            return;
        if (customLogger != null) {
            customLogger.w(TAG, tr);
        } else {
            Log.w(TAG, tr);
        }
    }

    public static void wtf(String msg) {
        if (!allowWtf)
            return;
        if (customLogger != null) {
            customLogger.wtf(TAG, msg);
        } else {
            Log.wtf(TAG, msg);
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (!allowWtf)
            return;
        if (customLogger != null) {
            customLogger.wtf(TAG, msg, tr);
        } else {
            Log.wtf(TAG, msg, tr);
        }
    }

    public static void wtf(Throwable tr) {
        if (!allowWtf)
            return;

        if (customLogger != null) {
            customLogger.wtf(TAG, tr);
        } else {
            Log.wtf(TAG, tr);
        }
    }

    /**
     * Lets the host app redirect output; each method mirrors the android.util.Log call used when
     * customLogger is null, receiving the same tag and arguments.
     */
    public interface CustomLogger {
        public void d(String tag, String msg);

        public void d(String tag, String msg, Throwable tr);

        public void e(String tag, String msg);

        public void e(String tag, String msg, Throwable tr);

        public void i(String tag, String msg);

        public void i(String tag, String msg, Throwable tr);

        public void v(String tag, String msg);

        public void v(String tag, String msg, Throwable tr);

        public void w(String tag, String msg);

        public void w(String tag, String msg, Throwable tr);

        public void w(String tag, Throwable tr);

        public void wtf(String tag, String msg);

        public void wtf(String tag, String msg, Throwable tr);

        public void wtf(String tag, Throwable tr);
    }
}

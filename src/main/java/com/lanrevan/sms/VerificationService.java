package com.lanrevan.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lanrevan.data.Billing;
import com.lanrevan.data.MessageTable;
import com.lanrevan.interfaceClass.ExecuteCallback;

/**
 * Asks the user for the phone number that an order is charged to.
 */
public class VerificationService {

    public interface VerificationCallback {
        void onResult(int status);

        /**
         * 1 with the typed number after OK, 2 after cancel.
         */
        void onResultWithMessage(int code, String msg);
    }

    /**
     * The callback gets 1 with the trimmed text after OK, possibly empty, or 2 after Cancel.
     */
    public static void showVerificationDialog(final Activity activity, Billing billing, ExecuteCallback callback,
            final VerificationCallback verificationCallback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Any loading dialog is closed first so it does not cover the number dialog.
                PayUtils.hideLoading();
                final EditText phoneInput = new EditText(activity);
                phoneInput.setHint(MessageTable.getMessage((byte) 3));
                phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
                AlertDialog dialog = PayUtils.createAlertDialog(activity, "Tips", MessageTable.getMessage((byte) 3));
                dialog.setView(phoneInput);
                // Back cannot close the dialog, so one of the two buttons always answers
                // verificationCallback.
                dialog.setCancelable(false);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, MessageTable.getMessage((byte) 0),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                // An empty field still reports 1, with an empty string; the
                                // receiver has to check the text.
                                verificationCallback.onResultWithMessage(1, phoneInput.getText().toString().trim());
                            }
                        });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, MessageTable.getMessage((byte) 1),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                verificationCallback.onResultWithMessage(2, null);
                            }
                        });
                dialog.show();
            }
        });
    }
}

package com.lanrevan.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanrevan.interfaceClass.StatusCallback;

/**
 * OK of the phone-number dialog: a typed number gives status 1, an empty field -1.
 */
class PhoneSubmitListener implements DialogInterface.OnClickListener {
    private final EditText phoneInput;
    private final StatusCallback callback;

    PhoneSubmitListener(Runnable dialog, EditText phoneInput, Context context, StatusCallback callback) {
        this.phoneInput = phoneInput;
        this.callback = callback;
    }

    public void onClick(DialogInterface di, int which) {
        // The text is trimmed, so a field of only blanks counts as empty and reports CODE_FAILED
        // with a null number.
        String number = phoneInput.getText().toString().trim();
        if (number.length() > 0) {
            callback.onStatus(StatusCallback.CODE_SUCCESS, number);
        } else {
            callback.onStatus(StatusCallback.CODE_FAILED, null);
        }
    }
}

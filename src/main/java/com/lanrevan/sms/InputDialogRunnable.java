package com.lanrevan.sms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lanrevan.data.MessageTable;
import com.lanrevan.interfaceClass.StatusCallback;

class InputDialogRunnable implements Runnable {
    private final Context context;
    private final CharSequence message;
    private final StatusCallback callback;

    InputDialogRunnable(Context context, CharSequence message, StatusCallback callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    public void run() {
        PayUtils.hideLoading();
        AlertDialog dialog = PayUtils.createAlertDialog(context, "Tips", message);
        final EditText phoneInput = new EditText(context);
        phoneInput.setHint(MessageTable.getMessage((byte) 3));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        dialog.setView(phoneInput);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new PhoneSubmitListener(this, phoneInput, context, callback));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    private final StatusCallback statusCallback = callback;

                    public void onClick(DialogInterface dialog, int which) {
                        statusCallback.onStatus(2, null);
                    }
                });
        dialog.show();
    }
}

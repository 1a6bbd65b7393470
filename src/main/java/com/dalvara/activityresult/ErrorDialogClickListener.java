package com.dalvara.activityresult;

import android.app.PendingIntent;
import android.content.DialogInterface;

/**
 * Click Listener assigned to the ok button in the error dialog, which just calls the pending intent
 * set for the error.
 *
 */
final class ErrorDialogClickListener implements DialogInterface.OnClickListener{
    private final PendingIntent pendingIntent;

    ErrorDialogClickListener(PendingIntent pintent){
        pendingIntent=pintent;
    }

    /**
     * The dialog is dismissed even when the pending intent was cancelled; that exception is only
     * logged.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }

}

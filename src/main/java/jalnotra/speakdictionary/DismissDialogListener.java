/*
 * Dialog click handler that closes the dialog it is attached to, whichever button was pressed.
 */
package jalnotra.speakdictionary;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final RatingPromptTask ratingPromptTask;


    DismissDialogListener(RatingPromptTask task) {
        this.ratingPromptTask = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Click handler for the rating dialog's rate button: it builds a store link from the app's package
 * name and starts it through the activity reached via the task and its poster.
 */
package jalnotra.speakdictionary;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateNowListener implements DialogInterface.OnClickListener {
    final RatingPromptTask ratingPromptTask;


    RateNowListener(RatingPromptTask task) {
        this.ratingPromptTask = task;
    }

    // Opens the app's page in the store (the system's chooser when no app takes the link), then
    // closes the dialog.
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new
                Intent("android.intent.action.VIEW",
                Uri.parse((new StringBuilder("market://details?id="))
                        .append(ratingPromptTask.uiPromptPoster.activity.getApplicationContext().getPackageName()).toString()));
        try {
            ratingPromptTask.uiPromptPoster.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ratingPromptTask.uiPromptPoster.activity.startActivity(Intent.createChooser(intent, null));
        }
        dialog.dismiss();
    }
}

package jalnotra.speakdictionary;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateNowListener implements DialogInterface.OnClickListener {
    final RatingPromptTask ratingPromptTask;


    RateNowListener(RatingPromptTask task) {
        this.ratingPromptTask = task;
    }

    // Opens the app's page in the store, then closes the dialog.
    public void onClick(DialogInterface dialog, int which) {
        ratingPromptTask.uiPromptPoster.activity.startActivity(new
                Intent("android.intent.action.VIEW",
                Uri.parse((new StringBuilder("market://details?id="))
                        .append(ratingPromptTask.uiPromptPoster.activity.getApplicationContext().getPackageName()).toString())));
        dialog.dismiss();
    }
}

/*
 * Asks an update manager for update info and, on a successful request, may show a dialog inviting
 * the user to rate the app. The rate and later buttons get RateNowListener and
 * DismissDialogListener, both of which hold this task to reach the activity.
 */
package jalnotra.speakdictionary;

import androidx.appcompat.app.AlertDialog;

import evlezo.ServiceResult;
import evlezo.UpdateManagerProvider;

class RatingPromptTask
        implements Runnable {
    final UiPromptPoster uiPromptPoster;


    RatingPromptTask(UiPromptPoster poster) {
        this.uiPromptPoster = poster;
    }

    // Shows the dialog only when the result reports status 2.
    private void showRatingDialog(
            ServiceResult result) {
        if (result.status() == 2)
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(uiPromptPoster.activity);
                builder.setTitle(uiPromptPoster.activity.getResources().getString(R.string.Rate_App_Message));
                builder.setPositiveButton(uiPromptPoster.activity.getResources().getString(R.string.Rate_Now), new RateNowListener(this));
                builder.setNegativeButton(uiPromptPoster.activity.getResources().getString(R.string.Rate_Later), new DismissDialogListener(this));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.show();
            } catch (Exception exception) {
                return;
            }
    }

    @Override
    public void run() {
        UpdateManagerProvider.getManager(
                        uiPromptPoster.activity.context)
                .requestUpdateInfo()
                .addOnSuccessListener(result -> {
                    showRatingDialog((ServiceResult) result);
                });
    }
}

/*
 * Runnable that, from whatever thread runs it, posts a RatingPromptTask onto the activity's UI
 * thread.
 */
package jalnotra.speakdictionary;

class UiPromptPoster
        implements Runnable {
    final MainActivity activity;


    UiPromptPoster(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.runOnUiThread(new RatingPromptTask(this));
    }
}

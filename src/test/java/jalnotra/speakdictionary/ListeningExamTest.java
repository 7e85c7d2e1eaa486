/*
 * Drives the listening exam through MainActivity's JavaScript bridge, the way its page would.
 * start opens the exam dialog, sets its source and difficulty spinners and presses start. The
 * tests then call bridge methods and read the last HTML loaded into the WebView.
 * main.session.questions gives each question's word and answer id, so a test can choose a right or
 * wrong answer on purpose and predict the score. Easy and medium exams move on by bridge calls.
 * The hard exam moves on by the main looper's clock, which only idleFor advances here.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The listening exam from its home row through the dialog: easy, medium, hard, results, review. */
@RunWith(RobolectricTestRunner.class)
public class ListeningExamTest {

    /**
     * The two spinner positions pick rows of the dialog's source and option lists. The dialog is
     * returned so a test can check whether start closed it or left it open.
     */
    static Dialog start(MainActivity main, int source, int option) {
        MainActivity.adLoadTime = 0; // past the ad cooldown that onCreate starts
        // This bridge call opens the exam's dialog, which then is the latest dialog read on the
        // next line.
        Host.bridge(main).jsExecuteFunction(2131296539);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinner3)).setSelection(source);
        ((Spinner) d.findViewById(R.id.spinner4)).setSelection(option);
        // Start either closes the dialog and loads question 1, or keeps the dialog open behind an
        // alert, as the saved-words test shows.
        d.findViewById(R.id.button_startExam).performClick();
        return d;
    }

    /** The page shown, without running the clock on (the hard exam moves on by it). */
    static String last(MainActivity main) {
        // This reads the WebView directly rather than through Host.page, because Host.page settles
        // the looper and would let the hard exam's timers fire.
        return shadowOf(Host.webView(main)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * This advances the main looper's clock by exactly ms and runs each task that falls due on the
     * way.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both checks read the last page: the review counter cell, such as "No. 1 of 9", and the
     * reviewed question's word in an input's value attribute.
     */
    static boolean reviews(MainActivity main, String no, int question) {
        return last(main).contains(no + "</td>") && last(main).contains("value=\"" + main.session.questions[question].word + "\"");
    }

    @Test
    public void easyExamRunsToResultsAndReview() {
        MainActivity main = Host.startMain();
        MainActivity.JsBridge js = Host.bridge(main);
        Dialog dialog = start(main, 0, 0);
        // Only question 0 is answered right and the other nine get FillInQuizTest.wrong, so the
        // score is 1/10. Nine answers go to review, and review item 1 is question 1.
        for (int i = 0; i < 10; i++) {
            MainActivity.Question q = main.session.questions[i];
            String page = last(main);
            assertTrue(page, page.contains("Question " + (i + 1) + " of 10") && page.contains("value=\"" + q.word + "\""));
            // Among the choices, the one whose id equals the answer carries the question's word as
            // its text.
            assertTrue(Arrays.stream(q.choices).anyMatch(c -> c.id == q.answer && c.text.equals(q.word)));
            js.jsChooseWord(i == 0 ? q.answer : FillInQuizTest.wrong(q));
            // The tenth question is submitted rather than followed by a next call, which brings up
            // the results page.
            if (i < 9) js.js_load_next_easy_exam_listening_word(); else js.js_submit_listening_exam();
        }
        assertTrue(last(main).contains("Score: 1/10"));
        js.js_review_listening_exam();
        assertTrue(reviews(main, "No. 1 of 9", 1));
        js.js_load_next_review();
        assertTrue(reviews(main, "No. 2 of 9", 2));
        // A new exam opens a fresh dialog, so the latest dialog is no longer the one from start.
        js.js_start_new_listening_exam();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mediumMovesOnEachPickAndHardEveryTwoSeconds() {
        MainActivity main = Host.startMain();
        MainActivity.JsBridge js = Host.bridge(main);
        start(main, 1, 1);
        // A medium exam first shows a page that calls start_medium_exam(), with no question on it
        // yet.
        assertTrue(last(main).contains("start_medium_exam()") && !last(main).contains("Question"));
        js.js_start_medium_exam();
        for (int i = 0; i < 10; i++) {
            assertTrue(last(main).contains("Question " + (i + 1) + " of 10"));
            js.jsChooseWord(main.session.questions[i].answer); // the page's chooseword: pick, then next
            js.js_load_next_medium_exam_listening_word();
        }
        // Ten right answers give 10/10 and "Perfect!", and the page offers no review button
        // because nothing was wrong.
        assertTrue(last(main).contains("Score: 10/10") && last(main).contains("Perfect!"));
        assertFalse(last(main).contains("onclick='review_listening_exam()'"));

        // The hard exam is run in the same activity, with source 0 and option 2.
        start(main, 0, 2);
        assertTrue(last(main).contains("start_hard_exam()"));
        js.js_start_hard_exam();
        // 1999 ms is one short of the two-second step, so question 1 is still showing; one more
        // millisecond moves it on to question 2.
        idleFor(1999);
        assertTrue(last(main).contains("Question 1 of 10"));
        idleFor(1);
        assertTrue(last(main).contains("Question 2 of 10"));
        js.jsChooseWord(main.session.questions[1].answer);
        // Answering by bridge moves on at once, without waiting for the timer.
        js.js_load_next_hard_exam_listening_word();
        assertTrue(last(main).contains("Question 3 of 10"));
        idleFor(2000); // the timer of question 2 no longer moves on
        assertTrue(last(main).contains("Question 4 of 10"));
        // Seven more two-second steps run out questions 4 to 10. Only question 2 was answered
        // right, so the score is 1/10.
        idleFor(7 * 2000);
        assertTrue(last(main).contains("Score: 1/10"));
        js.js_review_listening_exam();
        // Question 1 (index 0) ran out unanswered, so it is the first of the nine review items.
        assertTrue(reviews(main, "No. 1 of 9", 0));
    }

    @Test
    public void savedSourceNeedsTwelveSavedWords() {
        MainActivity main = Host.startMain();
        // Every saved flag is cleared, and words 1 to 11 are saved to list 1, which is eleven
        // words, one short of the minimum.
        MainActivity.database.execute("UPDATE ee_word SET saved = 0");
        for (int id = 1; id <= 11; id++) MainActivity.database.setWordSaved(id, 1);
        // Source row 2 draws on saved words. The dialog stays showing, and the alert opens as a
        // newer dialog.
        Dialog dialog = start(main, 2, 0);
        assertTrue(dialog.isShowing());
        assertEquals("You need at least 12 saved words for this exam.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // With a twelfth saved word, the same dialog's start button goes through. The exam then
        // has three questions, and every choice id is within 1 to 12.
        MainActivity.database.setWordSaved(12, 1);
        dialog.findViewById(R.id.button_startExam).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(last(main).contains("Question 1 of 3"));
        for (int i = 0; i < 3; i++) {
            for (MainActivity.Choice c : main.session.questions[i].choices) assertTrue(c.id <= 12);
        }
    }
}

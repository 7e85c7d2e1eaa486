/*
 * Runs the fill-in quiz end to end through its dialog and the bridge. start opens the dialog from
 * the home row, sets the source and blank-count spinners and presses its start button; wrong picks
 * a choice id that is not the answer. The tests read each question from main.session to know the
 * right answer for the page shown, so they depend on the session being filled before the first
 * page is checked.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The fill-in quiz from its home row through the dialog, its pages, results and review. */
@RunWith(RobolectricTestRunner.class)
public class FillInQuizTest {

    static Dialog start(MainActivity main, int source, int blanks) {
        MainActivity.adLoadTime = 0; // past the ad cooldown that onCreate starts
        Host.bridge(main).jsExecuteFunction(2131296474);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(2131296379)).setSelection(source);
        ((Spinner) d.findViewById(2131296473)).setSelection(blanks - 1);
        d.findViewById(2131296372).performClick();
        return d;
    }

    static int wrong(MainActivity.Question q) {
        // Takes the second choice when the first is the answer, else the first; either way a wrong
        // id, as long as there are at least two choices.
        return q.choices[q.choices[0].id == q.answer ? 1 : 0].id;
    }

    @Test
    public void quizRunsToResultsAndReview() {
        MainActivity main = Host.startMain();
        MainActivity.JsBridge js = Host.bridge(main);
        Dialog dialog = start(main, 1, 2);
        for (int i = 0; i < 10; i++) {
            MainActivity.Question q = main.session.questions[i];
            String page = Host.page(main);
            assertTrue(page, page.contains("Question " + (i + 1) + " of 10") && page.contains(">" + q.meaning + "<"));
            // the right option holds the word's letters just where the shown word has its 2 blanks
            String right = Arrays.stream(q.choices).filter(c -> c.id == q.answer).findFirst().get().text;
            assertEquals(2, q.meaning.chars().filter(c -> c == '_').count());
            // Example: word time shown as t_m_ needs the right option _i_e, letters exactly where
            // the shown word has blanks and underscores everywhere else.
            for (int k = 0; k < q.word.length(); k++) {
                assertEquals(q.meaning.charAt(k) == '_' ? q.word.charAt(k) : '_', right.charAt(k));
            }
            // Only the first question is answered right, so the results must read 1/10.
            js.jsChooseWord(i == 0 ? q.answer : wrong(q));
            if (i < 9) js.js_load_next_fillin_exam_listening_word(); else js.js_submit_listening_exam();
        }
        // The score must still read 1/10 after the results are built a second time.
        js.js_submit_listening_exam(); // a second tap builds the results again
        String results = Host.page(main);
        assertTrue(results, results.contains("Score: 1/10") && results.contains("Time: ")
                && results.contains("onclick='review_listening_exam()'"));
        js.js_review_listening_exam();
        // Review goes over the nine wrong answers only, so it starts at question 2 and shows
        // questions[1]'s word on its first page.
        assertTrue(Host.page(main).contains("No. 1 of 9</td>") && Host.page(main).contains("(" + main.session.questions[1].word + ")"));
        js.js_load_next_review();
        assertTrue(Host.page(main).contains("(" + main.session.questions[2].word + ")"));
        js.js_start_new_fillin_exam();
        // Starting a new quiz opens a new dialog rather than reusing the first one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedSourceNeedsTwelveSavedWordsLongerThanTheBlanks() {
        MainActivity main = Host.startMain();
        MainActivity.database.execute("UPDATE ee_word SET saved = 0");
        // Only ids 1 to 11 are saved, one short of the twelve the saved source needs, so the
        // dialog stays open with a message.
        for (int id = 1; id <= 11; id++) MainActivity.database.setWordSaved(id, 1);
        Dialog dialog = start(main, 2, 3);
        assertTrue(dialog.isShowing());
        assertEquals("You need at least 12 saved words for this quiz.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        MainActivity.database.setWordSaved(12, 1);
        // Pressing start again on the still-open dialog now counts the twelfth saved word and
        // closes it.
        dialog.findViewById(2131296372).performClick();
        assertFalse(dialog.isShowing());
        // of the 12 saved words (ids 1-12), six are longer than 3 letters
        assertTrue(Host.page(main).contains("Question 1 of 6"));
        for (int i = 0; i < 6; i++) {
            assertTrue(Arrays.asList("time", "year", "people", "make", "good", "world")
                    .contains(main.session.questions[i].word));
        }
    }
}

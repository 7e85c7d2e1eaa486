/*
 * Runs the number quiz through the bridge. start opens its dialog, picks a range row and presses
 * start. Each question's correct choice text is a number, possibly with commas, which rightNumber
 * parses to check the range. Answers go through jsChooseWord, then the next question loads. The
 * last question submits with the listening exam's submit call, so the quiz shares its results and
 * review pages.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The number quiz from its home row through the dialog, its pages, results and review. */
@RunWith(RobolectricTestRunner.class)
public class NumberQuizTest {

    /**
     * range is the spinner row: 1 is the 0 - 100 range, and 8 is the mixed range tested below.
     */
    static Dialog start(MainActivity main, int range) {
        MainActivity.adLoadTime = 0; // past the ad cooldown that onCreate starts
        Host.bridge(main).jsExecuteFunction(2131296628);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinner5)).setSelection(range);
        d.findViewById(R.id.button_startExam).performClick();
        return d;
    }

    /**
     * This finds the choice whose id equals the answer and drops thousands separators, so "1,000"
     * parses to 1000. get() throws if no choice has that id.
     */
    static long rightNumber(MainActivity.Question q) {
        String text = Arrays.stream(q.choices).filter(c -> c.id == q.answer).findFirst().get().text;
        return Long.parseLong(text.replace(",", ""));
    }

    @Test
    public void quizRunsToResultsAndReview() {
        MainActivity main = Host.startMain();
        MainActivity.JsBridge js = Host.bridge(main);
        Dialog dialog = start(main, 1); // 0 - 100
        for (int i = 0; i < 10; i++) {
            MainActivity.Question q = main.session.questions[i];
            String page = Host.page(main);
            assertTrue(page, page.contains("Question " + (i + 1) + " of 10") && page.contains("value=\"" + q.word + "\""));
            assertTrue(rightNumber(q) <= 100);
            // The four choices never repeat a number.
            assertEquals(4, Arrays.stream(q.choices).map(c -> c.text).distinct().count());
            // Only question 3 is answered wrong, which gives 9/10 with "Excellent!" and a single
            // review item.
            js.jsChooseWord(i == 3 ? FillInQuizTest.wrong(q) : q.answer);
            if (i < 9) js.js_load_next_number_quiz(); else js.js_submit_listening_exam();
        }
        String results = Host.page(main);
        assertTrue(results, results.contains("Score: 9/10") && results.contains("Excellent!"));
        js.js_review_listening_exam();
        String review = Host.page(main);
        // the one wrong answer: its review is the last, so it offers a new quiz instead of next
        assertTrue(review, review.contains("No. 1 of 1</td>") && review.contains(">" + main.session.questions[3].word + "<")
                && review.contains("onclick='start_new_number_quiz()'"));
        js.js_start_new_number_quiz();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mixedWidensTheRangeQuestionByQuestion() {
        MainActivity main = Host.startMain();
        start(main, 8);
        // Question i's number stays within 10^(i+1): 10 for the first question and 10^10 for the
        // tenth, which is why bound is a long.
        long bound = 10;
        for (int i = 0; i < 10; i++, bound *= 10) {
            assertTrue(rightNumber(main.session.questions[i]) <= bound);
        }
    }
}

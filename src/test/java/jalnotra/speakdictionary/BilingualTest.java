/*
 * Walks the by-topic pages for the English–Vietnamese pair through the bridge and checks the
 * markup each page shows. EN and VI are parallel arrays: index i in one is the translation of
 * index i in the other, which quiz uses to find each right answer. Each quiz is answered fully
 * right, so both directions must score 5/5.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BilingualTest {
    static final String[] EN = {"apple", "banana", "orange", "grape", "lemon"};
    static final String[] VI = {"táo", "chuối", "cam", "nho", "chanh"};

    /** By topic → english – vietnamese → Fruits (one group) and Animals (two), quizzes, back buttons. */
    @Test
    public void byTopic() {
        MainActivity main = SettingsTest.start();
        MainActivity.JsBridge js = Host.bridge(main);
        js.jsExecuteFunction(R.id.select_keywords_group);
        // The group selector offers each language pair as an execfunc call carrying the two
        // language names.
        assertTrue(Host.page(main).contains("execfunc('english', 'vietnamese')"));
        js.js_show_dict_cat("english", "vietnamese");
        String p = Host.page(main);
        // Category 1, Fruits, opens straight through execfunc(1), while category 2 has two groups
        // and so goes through show_group(2) first.
        assertTrue(p.contains("execfunc(1)\"") && p.contains("Fruits") && p.contains("show_group(2)\""));

        js.js_execute_word_list_option(1, 0);
        p = Host.page(main);
        assertTrue(p.contains(">apple</span><br>/ˈæp.əl/") && p.contains(">táo</span>"));
        assertTrue(p.contains("speak_other('other_4','vietnamese')") && p.contains("js_show_dict_cat('english','vietnamese')"));
        assertTrue(quiz(main, "fromtolang_quiz", EN, VI).contains("Score: 5/5"));
        assertTrue(quiz(main, "tofromlang_quiz", VI, EN).contains("Score: 5/5"));

        js.js_execute_show_group(2);
        assertTrue(Host.page(main).contains("execfunc(2,2)"));
        js.js_execute_word_list_option(2, 2);
        p = Host.page(main);
        // Group 2 of Animals shows chim but not dog, so only that group's words are on the page.
        assertTrue(p.contains("Animals #2") && p.contains(">chim</span>") && !p.contains(">dog<"));
        assertTrue(p.contains("js_execute_show_group(2)"));

        // Back from the pair's categories must land on the group selector again.
        js.js_show_word_list_in_other_lang();   // back from the pair's categories
        assertTrue(Host.page(main).contains("execfunc('english', 'vietnamese')"));
    }

    /** Answers every question right through the page's chooseword, next and submit. */
    private static String quiz(MainActivity main, String mode, String[] from, String[] to) {
        MainActivity.JsBridge js = Host.bridge(main);
        js.js_quiz_option(mode);
        for (int i = 0; i < from.length; i++) {
            String p = Host.page(main);
            assertTrue(p.contains("Question " + (i + 1) + " of 5"));
            // The prompt word is the text of the element styled 40px with a 5px top margin; its
            // index in from picks the answer at the same index in to. Example: in the
            // Vietnamese-to-English quiz the prompt cam is VI[2], so the answer is EN[2], orange.
            Matcher m = Pattern.compile("40px; margin-top: 5px\">([^<]+)<").matcher(p);
            assertTrue(m.find());
            String answer = to[Arrays.asList(from).indexOf(m.group(1))];
            // Finds the option row, lettered A to D, whose text is the answer and takes the number
            // in its chooseword call, which is what jsChooseWord expects.
            m = Pattern.compile("chooseword\\((\\d+)\\)\"><td[^>]*>[A-D]\\. " + answer + "<").matcher(p);
            assertTrue(m.find());
            js.jsChooseWord(Integer.parseInt(m.group(1)));
            // The fifth answer submits instead of loading a next question, so the returned page is
            // the results page with the score.
            if (i < from.length - 1) js.js_load_next_quiz(); else js.js_submit_quiz();
        }
        return Host.page(main);
    }
}

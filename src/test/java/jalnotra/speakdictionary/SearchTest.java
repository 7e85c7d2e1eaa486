/*
 * Tests the search box and word pages. Typing into the query box starts a lookup whose result
 * comes from a pool thread while MainActivity.busy is set. done waits for busy to clear before
 * reading the page. busy, hintEnabled and lastHintWord are static, so start resets them before
 * each test.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    MainActivity main;
    EditText box;

    @Before
    public void start() {
        MainActivity.busy = false;
        MainActivity.hintEnabled = false;
        MainActivity.lastHintWord = "";
        main = Host.startMain();
        box = main.findViewById(R.id.query);
        MainActivity.adLoadTime = 0; // past the start's five-second click cooldown
    }

    /** The page once the lookup under way (busy) is over: its result comes from a pool thread. */
    String done() {
        // Settles up to 100 times while busy, then returns the page even if busy is still set.
        for (int i = 0; i < 100 && MainActivity.busy; i++) Host.settle();
        return Host.page(main);
    }

    @Test
    public void hintListThenSearchButtonShowsWordPage() {
        box.setText("app");
        String hints = done();
        // "app" lists the words that begin with it and leaves out banana.
        assertTrue(hints.contains(">appear</i>") && hints.contains(">apple</i>") && hints.contains(">apply</i>"));
        assertFalse(hints.contains(">banana</i>"));
        // The hint lookup must not leave the search button blocked.
        box.setText("apple");
        done();
        // Clicking this view runs the search for the box's text.
        main.findViewById(2131296512).performClick();
        String page = done();
        assertEquals(2, page.split("&#9758; ").length - 1); // two of four noun meanings, the rest behind ▼
        for (String part : new String[] {"<b>noun</b>", "She ate an apple for lunch.", "[ˈæp.əl]", "ap·ple",
                "plural noun:</b> &nbsp;<span id=\"meaning_1\">apples", "searchword('fruit')", "searchword('tree')"}) {
            assertTrue(part, page.contains(part));
        }
    }

    @Test
    public void hintListIsForTheWordLookedUpNext() throws Exception {
        box.setText("ap");
        // Waits up to a second for the hint lookup to post to the main looper, then runs one task
        // so the lookup is under way. The two setText calls below arrive while it is busy, and the
        // empty text set last does not replace the hint list.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the lookup under way: the next word waits
        box.setText("app");
        box.setText("");
        String hints = done();
        assertTrue(hints, hints.contains(">apple</i>") && !hints.contains(">banana</i>"));
    }

    @Test
    public void keyboardSearchOfUnknownWordAndEmptyBox() {
        String home = Host.page(main);
        // With an empty box, the click leaves the home page as it was.
        main.findViewById(2131296512).performClick();
        assertEquals(home, Host.page(main));
        box.setText("xyzzy");
        done();
        // The keyboard's search action also searches. An unknown word is shown as typed, with
        // "Word not found".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String page = done();
        assertTrue(page.contains("id=\"meaning_0\">xyzzy</span>") && page.contains("<td colspan=\"2\">Word not found</td>"));
    }

    @Test
    public void wordLinksShowSynonymsAntonymsAndBaseWord() {
        Host.bridge(main).jsSearch("big");
        String big = done();
        // Synonyms and antonyms are links that call searchword on each word.
        assertTrue(big.contains("synonyms:</b></i> <a href=\"javascript:searchword('large')\">"));
        assertTrue(big.contains("antonyms:</b> <a href=\"javascript:searchword('small')\">"));
        Host.bridge(main).jsSearch("children");
        // An inflected form, "children", brings up the page of its base word, "child".
        assertTrue(done().contains("id=\"meaning_0\" >child</span>"));
    }

    @Test
    public void showMoreAndLessChangeFlagsAndRedrawInPlace() {
        WordDatabase db = MainActivity.database;
        int apple = db.queryInt("SELECT word_id FROM ee_word WHERE word = 'apple'", "word_id");
        String hidden = "SELECT count(*) AS n FROM ee_word_meaning WHERE word_id = " + apple + " AND display = 2";
        // After jsShowmore, exactly one apple meaning has display 2. The page is redrawn with a
        // script that scrolls to meaningtop_3.
        Host.bridge(main).jsShowmore(apple, 1, 3);
        String page = Host.page(main);
        assertTrue(page.contains("id=\"meaning_0\" >apple</span>")
                && page.endsWith("<script>document.getElementById(\"meaningtop_3\").scrollIntoView()</script>"));
        assertEquals(1, db.queryInt(hidden, "n"));
        int wmid = db.queryInt("SELECT wmid FROM ee_word_meaning WHERE display = 2", "wmid");
        // jsShowless with that meaning's wmid leaves no apple meaning at display 2.
        Host.bridge(main).jsShowless(apple, wmid, 3);
        Host.settle();
        assertEquals(0, db.queryInt(hidden, "n"));
    }
}

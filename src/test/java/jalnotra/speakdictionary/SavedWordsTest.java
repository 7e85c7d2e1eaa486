/*
 * Covers saving a word from its page into a list. start opens MainActivity and inserts list 7,
 * "Travel", into edict.db. saveApple searches apple, opens the save dialog, picks a spinner row,
 * presses a button and returns the redrawn page. As the assertions show, spinner row 0 is list 1,
 * which the page links as viewsavedwords(1, 1), and row 1 is Travel.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A word page's save button, its save-to-list dialog, a list's page and removing a word. */
@RunWith(RobolectricTestRunner.class)
public class SavedWordsTest {

    private MainActivity main;

    private void start() {
        main = Host.startMain();
        // Clears the click cooldown so the bridge calls below take effect.
        MainActivity.adLoadTime = 0;
        sql("INSERT INTO saved_list(list_id, name) VALUES(?, ?)", 7, "Travel");
    }

    /**
     * Each statement opens its own connection and closes it before the next bridge call reads the
     * database.
     */
    private void sql(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("edict.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** Searches "apple" (word 62), presses its save button, picks a spinner row and a button. */
    private String saveApple(int row, int button) {
        Host.bridge(main).jsSearch("apple");
        // The word page carries a save link with apple's id.
        assertTrue(Host.page(main).contains("saveword(62)"));
        Host.bridge(main).jsSaveWord(62);
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.list_spinner)).setSelection(row);
        dialog.findViewById(button).performClick();
        return Host.page(main);
    }

    @Test
    public void appleSavedToTravelIsListedAndRemoved() {
        start();
        String page = saveApple(1, 2131296371);
        // After saving, the page shows a folder mark and a link to the first page of list 7.
        assertTrue(page, page.contains("&#x1F4C2;") && page.contains("viewsavedwords(7, 1)"));

        Host.bridge(main).jsViewSavedWords(7, 1);
        page = Host.page(main);
        assertTrue(page, page.contains(">apple</i>") && page.contains("unsave(7,62)"));
        // Unsaving drops apple from the list page, which keeps a link back to the bookmarks page.
        Host.bridge(main).jsUnSaveWord(7, 62);
        page = Host.page(main);
        assertTrue(page, !page.contains("apple") && page.contains("gobackviewbookmars()"));
    }

    @Test
    public void dismissSavesNothingAndDefaultIsListOne() {
        start();
        saveApple(1, 2131296370);
        String page = saveApple(0, 2131296371);
        assertTrue(page, page.contains("viewsavedwords(1, 1)"));

        // a word with no meaning rows is redrawn by its id after saving, all meanings shown
        MainActivity.showMoreLabel = "show all meanings";
        // Word 900 gets no meaning rows. After saving, the page is redrawn from its id, with the
        // word shown in a span.
        sql("INSERT INTO ee_word(word_id, word) VALUES(?, ?)", 900, "zest");
        Host.bridge(main).jsSaveWord(900);
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(2131296371).performClick();
        page = Host.page(main);
        assertTrue(page, page.contains(">zest</span>") && page.contains("viewsavedwords(1, 1)"));
    }

    @Test
    public void pageButtonsComePast50Words() {
        start();
        // Saves the first N words in alphabetical order to list 7, where N is the LIMIT argument.
        String save = "UPDATE ee_word SET saved = ? WHERE word_id IN (SELECT word_id FROM ee_word ORDER BY word LIMIT ?)";
        sql(save, 7, 50);
        Host.bridge(main).jsViewList(7);
        String page = Host.page(main);
        // Splitting on the unsave link gives one more part than there are links, so 51 parts mean
        // 50 words. Fifty words fit on one page, with no link to page 2.
        assertEquals(50, page.split("unsave\\(7,").length - 1);
        assertTrue(!page.contains("viewsavedwords(7, 2)"));

        sql(save, 7, 51);
        Host.bridge(main).jsViewList(7);
        // The 51st word adds page 2, which holds one word and links back to page 1. The bookmarks
        // count still covers all 51.
        assertTrue(Host.page(main).contains("viewsavedwords(7, 2)"));
        Host.bridge(main).jsViewSavedWords(7, 2);
        page = Host.page(main);
        assertEquals(1, page.split("unsave\\(7,").length - 1);
        assertTrue(page.contains("viewsavedwords(7, 1)"));
        Host.bridge(main).jsGoBackViewBookmarks();
        assertTrue(Host.page(main).contains("Travel (51)"));
    }
}

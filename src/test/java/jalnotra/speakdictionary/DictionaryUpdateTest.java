/*
 * Checks that raising the static DictionaryDatabase.DATABASE_VERSION and starting the app again
 * replaces the dictionary while saved data stays. The field is shared by all tests, so its value
 * at construction is kept in version and put back after each test.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dictionary.DictionaryDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A raised DATABASE_VERSION copies the dictionary afresh and keeps saved words and the lists above 1. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryUpdateTest {

    private final int version = DictionaryDatabase.DATABASE_VERSION;

    @After
    public void resetVersion() {
        DictionaryDatabase.DATABASE_VERSION = version;
    }

    @Test
    public void upgradeKeepsSavedWordsAndListsAboveOne() {
        WordDatabase db = start();
        db.addSavedList("Travel");
        db.addSavedList("Tom's");
        // The rename of list 1 is expected not to last: after the upgrade it reads default again,
        // while lists 2 and 3 keep their names, the apostrophe in Tom's included.
        db.renameSavedList(1, "Mine");
        // The query after the upgrade expects word 62 saved in list 2 and word 14 in list 3, just
        // as set here.
        db.setWordSaved(62, 2);
        db.setWordSaved(14, 3);
        DictionaryDatabase.DATABASE_VERSION = version + 1;
        db = start();
        assertEquals("[{list_id=1, name=default}, {list_id=2, name=Travel}, {list_id=3, name=Tom's}]",
                db.query("SELECT list_id, name FROM saved_list ORDER BY list_id").toString());
        assertEquals("[{word_id=14, saved=3}, {word_id=62, saved=2}]",
                db.query("SELECT word_id, saved FROM ee_word WHERE saved > 0 ORDER BY word_id").toString());
    }

    @Test
    public void upgradeWithoutDictionaryFileCopiesIt() {
        start();
        // With the copied dictionary file deleted, the upgraded start has to copy it afresh, and
        // the only list left is default.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("edict.db").delete());
        DictionaryDatabase.DATABASE_VERSION = version + 1;
        assertEquals("[{name=default}]", start().query("SELECT name FROM saved_list").toString());
    }

    /** Starts the app, which opens the dictionary with DATABASE_VERSION. */
    private static WordDatabase start() {
        Host.startMain();
        return MainActivity.database;
    }
}

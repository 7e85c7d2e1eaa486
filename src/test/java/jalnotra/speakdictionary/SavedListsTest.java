/*
 * Exercises saved lists through menu presses and the lists page's bridge calls. Each redrawn page
 * is read with Host.page and each dialog with ShadowDialog. The helpers settle first because
 * dialogs and pages only appear after the looper runs. listId takes a list's id from the page's
 * editlist(n) link, so later bridge calls address that same list. The bookmarks test seeds
 * edict.db directly, where a word's saved column holds the id of its list.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Saved lists through the menu, the lists page's bridge calls and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    /**
     * This reads the message text of the newest dialog, which is the alert raised by the last
     * press.
     */
    private String alert() {
        Host.settle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The dialog is returned so the caller can press its button after typing.
     */
    private Dialog typeInto(int field, String text) {
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        return dialog;
    }

    private int listId(String page) {
        // The first editlist(n) on the page is taken, so "editlist(3)" gives 3. The test fails,
        // showing the page, if there is none.
        Matcher m = Pattern.compile("editlist\\((\\d+)\\)").matcher(page);
        assertTrue(page, m.find());
        return Integer.parseInt(m.group(1));
    }

    private void answerDelete(MainActivity main, int listId, int button) {
        // Asks to delete the list, then answers its confirmation AlertDialog with the given
        // button.
        Host.bridge(main).jsDeleteList(listId);
        Host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle();
    }

    @Test
    public void newListIsRenamedAndDeletedOnYesOnly() {
        MainActivity main = SettingsTest.start();
        // Saved, then saved lists, in the two popup menus. With no lists the page shows the
        // no-list message.
        Host.menu(main, R.id.menu_saved, R.id.menu_saved_lists);
        assertTrue(Host.page(main).contains(main.getString(R.string.no_saved_list_found)));

        Host.bridge(main).jsAddNewList();
        typeInto(R.id.et_word, "Travel").findViewById(R.id.btn_dialog_add).performClick();
        String page = Host.page(main);
        // A list's name is shown in an <i> element.
        assertTrue(page, page.contains(">Travel</i>"));
        int id = listId(page);

        Host.bridge(main).jsEditList(id);
        typeInto(R.id.editText, "Trips").findViewById(R.id.acceptButton).performClick();
        page = Host.page(main);
        assertTrue(page.contains(">Trips</i>") && !page.contains("Travel"));

        // No keeps the list, and jsviewBookmarkFolder redraws the lists page to show that it is
        // still there. Yes then removes it, leaving the empty message.
        answerDelete(main, id, DialogInterface.BUTTON_NEGATIVE);
        Host.bridge(main).jsviewBookmarkFolder();
        assertTrue(Host.page(main).contains(">Trips</i>"));
        answerDelete(main, id, DialogInterface.BUTTON_POSITIVE);
        page = Host.page(main);
        assertTrue(!page.contains("Trips") && page.contains(main.getString(R.string.no_saved_list_found)));
    }

    @Test
    public void emptyNamesAlertAndKeepTheName() {
        MainActivity main = SettingsTest.start();
        Host.bridge(main).jsAddNewList();
        Dialog add = typeInto(R.id.et_word, "");
        // An empty name raises the empty_word alert and leaves the add dialog showing, so the name
        // can be typed again.
        add.findViewById(R.id.btn_dialog_add).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.empty_word), alert());
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_word)).setText("Travel");
        add.findViewById(R.id.btn_dialog_add).performClick();
        int id = listId(Host.page(main));

        Host.bridge(main).jsEditList(id);
        Dialog rename = typeInto(R.id.editText, "");
        // An empty rename raises its own alert and keeps the dialog open. Cancel then keeps the
        // old name "Travel".
        rename.findViewById(R.id.acceptButton).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.enter_new_list_name), alert());
        assertTrue(rename.isShowing());
        rename.findViewById(R.id.cancelButton).performClick();
        Host.bridge(main).jsviewBookmarkFolder();
        assertTrue(Host.page(main).contains(">Travel</i>"));
    }

    @Test
    public void bookmarksCountWordsAndADeletedListFreesThem() {
        MainActivity main = SettingsTest.start();
        Host.menu(main, R.id.menu_saved, R.id.menu_bookmarks);
        assertTrue(Host.page(main).contains(main.getString(R.string.no_saved_list_found)));

        // Writes go to the app's database file directly: list 5 is created, apple and tree are
        // saved to it, and time is saved to list 1.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("edict.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO saved_list(list_id, name) VALUES(?, ?)", new Object[] {5, "Travel"});
        db.execSQL("UPDATE ee_word SET saved = ? WHERE word IN (?, ?)", new Object[] {5, "apple", "tree"});
        db.execSQL("UPDATE ee_word SET saved = ? WHERE word = ?", new Object[] {1, "time"});
        Host.menu(main, R.id.menu_saved, R.id.menu_bookmarks);
        String page = Host.page(main);
        // The bookmarks page counts each list's words: Travel (2) for apple and tree, and default
        // (1) for the list-1 word.
        assertTrue(page, page.contains("viewlist(5)") && page.contains("Travel (2)") && page.contains("default (1)"));

        answerDelete(main, 5, DialogInterface.BUTTON_POSITIVE);
        Host.bridge(main).jsGoBackViewBookmarks();
        page = Host.page(main);
        assertTrue(page, !page.contains("Travel") && page.contains("default (1)"));
        // After list 5 is deleted, no word still has saved = 5, while the default list keeps its
        // one word.
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM ee_word WHERE saved = ?", new String[] {"5"}));
        db.close();
    }
}

/*
 * Tests the word-list pages that MainActivity reaches from the home page's rows and from the lists
 * menu. rows() counts table rows, and the assertions check the 50-row page size, which page links
 * appear and that a list row opens its word. Each list must be the same whether it is opened from
 * the home page or from the menu.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word lists from the home page's rows and the menu, their page buttons and rows. */
@RunWith(RobolectricTestRunner.class)
public class WordListsTest {

    /**
     * Each row begins with this marker, so splitting gives one piece more than there are rows: 50
     * rows give 51 pieces.
     */
    private static int rows(String page) {
        return page.split("<tr onclick=\"searchtext").length - 1;
    }

    @Test
    public void homeRowsOpenListsWhosePagesAndRowsWork() {
        MainActivity main = Host.startMain();
        MainActivity.adLoadTime = 0;
        String home = Host.page(main);
        // The home page calls execfunc with the resource id of the list button, and the bridge
        // call below takes that same id.
        assertTrue(home.contains("execfunc(" + R.id.btn_list + ")"));
        Host.bridge(main).jsExecuteFunction(R.id.btn_list);
        String page = Host.page(main);
        // The first page holds 50 rows and links only to page 2; there is no link back to page 1
        // and none to page 3.
        assertEquals(50, rows(page));
        assertTrue(page.contains("viewspecialwords('basic', 2)") && !page.contains("viewspecialwords('basic', 1)"));
        assertFalse(page.contains("viewspecialwords('basic', 3)"));

        Host.bridge(main).jsViewSpecialWords("basic", 2);
        page = Host.page(main);
        // Page 2 holds the remaining 10 rows and links back to page 1.
        assertEquals(10, rows(page));
        assertTrue(page.contains(">sad</i>") && page.contains("viewspecialwords('basic', 1)"));

        Host.bridge(main).jsSearch("sad");
        page = Host.page(main);
        assertTrue(page, page.contains("saveword(54)"));
    }

    @Test
    public void homeRowsAndMenuItemsPickTheirLists() {
        // Uses SettingsTest.start so the statics are reset before the lists are opened.
        MainActivity main = SettingsTest.start();
        Host.bridge(main).jsExecuteFunction(R.id.btn_havengotitem2);
        String page = Host.page(main);
        // This list shows "time" with no com600 page links.
        assertTrue(!page.contains("viewspecialwords('com600'") && page.indexOf(">time</i>") > 0);
        Host.bridge(main).jsExecuteFunction(R.id.btn_quiz);
        // The quiz row's list also pages at 50 rows and has exactly two pages.
        assertEquals(50, rows(Host.page(main)));
        assertTrue(Host.page(main).contains("viewspecialwords('com3000', 2)"));
        assertFalse(Host.page(main).contains("viewspecialwords('com3000', 3)"));

        // Each menu item, given the same id as its home row, must open the same list.
        Host.menu(main, R.id.menu_lists_quizzes, R.id.btn_list);
        assertTrue(Host.page(main).contains("viewspecialwords('basic', 2)"));
        Host.menu(main, R.id.menu_lists_quizzes, R.id.btn_havengotitem2);
        assertTrue(Host.page(main).contains(">time</i>") && !Host.page(main).contains("viewspecialwords('com600'"));
        Host.menu(main, R.id.menu_lists_quizzes, R.id.btn_quiz);
        assertTrue(Host.page(main).contains("viewspecialwords('com3000', 2)"));
    }
}

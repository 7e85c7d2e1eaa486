/*
 * Checks that the home page shows seven rows, each an execfunc call with one menu id, and that the
 * popup menus reach the word list and the saved lists page.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homePageAndMenus() {
        // busy is static and can be left set by an earlier test's lookup, which would drop the
        // menu presses below.
        MainActivity.busy = false;
        MainActivity main = Host.startMain();
        String home = Host.page(main);
        // Splitting on the row prefix gives one piece more than there are rows, hence the - 1.
        assertEquals(7, home.split("<tr onclick=\"execfunc\\(").length - 1);
        for (int id : new int[] {R.id.btn_list, R.id.btn_quiz, R.id.btn_havengotitem2, R.id.listening_quiz_menu,
                R.id.fill_word_quiz_menu, R.id.number_quiz_menu, R.id.select_keywords_group}) {
            assertTrue(home.contains("execfunc(" + id + ")"));
        }
        MainActivity.adLoadTime = 0; // past the start's five-second click cooldown
        Host.menu(main, R.id.menu_lists_quizzes, R.id.btn_list);
        assertTrue(Host.page(main).contains(">time</i>"));
        Host.menu(main, R.id.menu_saved, R.id.menu_saved_lists);
        assertTrue(Host.page(main).contains("addnewlist()"));
    }
}

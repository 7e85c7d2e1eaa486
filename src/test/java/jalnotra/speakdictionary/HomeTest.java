package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Clicks the entry of the popup menu shown last, as a user taps it. */
    static void pick(int itemId) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
        Host.settle();
    }

    @Test
    public void homePageAndMenus() {
        MainActivity.busy = false;
        MainActivity main = Host.startMain();
        String home = Host.page(main);
        assertEquals(7, home.split("<tr onclick=\"execfunc\\(").length - 1);
        for (int id : new int[] {R.id.btn_list, R.id.btn_quiz, R.id.btn_havengotitem2, R.id.listening_quiz_menu,
                R.id.fill_word_quiz_menu, R.id.number_quiz_menu, R.id.select_keywords_group}) {
            assertTrue(home.contains("execfunc(" + id + ")"));
        }
        MainActivity.adLoadTime = 0; // past the start's five-second click cooldown
        main.findViewById(2131296715).performClick();
        Host.settle();
        pick(R.id.menu_lists_quizzes);
        pick(R.id.btn_list);
        assertTrue(Host.page(main).contains(">time</i>"));
        main.findViewById(2131296715).performClick();
        Host.settle();
        pick(R.id.menu_saved);
        pick(R.id.menu_saved_lists);
        assertTrue(Host.page(main).contains("addnewlist()"));
    }
}

/*
 * Robolectric tests that work the settings dialogs and check their effects: voice, word display
 * and app language. Each test opens MainActivity through start(), which resets the shared statics
 * first. It then drives menus and JavaScript bridge calls through Host and reads the results back
 * from the saved files, shared preferences, the page HTML, the on-screen label and the
 * TextToSpeech shadow. Work that finishes later is waited for with until().
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Sets the statics MainActivity reads so each test opens the same way. The rating prompt time
     * and busy are set before Host.startMain, and adLoadTime is zeroed after it returns.
     */
    static MainActivity start() {
        MainActivity.lastRatingPromptTime = System.currentTimeMillis(); // today's rating prompt done
        MainActivity.busy = false;
        MainActivity main = Host.startMain();
        MainActivity.adLoadTime = 0;                               // start's ad cooldown over
        return main;
    }

    /** Settles until done (pool threads post when they get the processor). */
    static void until(BooleanSupplier done) {
        // Gives up after 200 settles without failing, so a condition that never holds shows up as
        // a failed assertion afterwards rather than a hang.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.settle();
    }

    static String file(MainActivity main, String name) throws Exception {
        // Reads the whole file from the app's private files directory; a file that was never
        // written throws instead of reading as empty.
        return Files.readString(main.getFileStreamPath(name).toPath());
    }

    /** Settings → voice: en-GB, 1.50, 0.75 written, applied, labelled, and read at the next start. */
    @Test
    public void voiceSettings() throws Exception {
        MainActivity main = start();
        Host.menu(main, R.id.menu_settings, R.id.menu_voice_settings);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.langSpinner)).setSelection(1);   // en-GB
        ((Spinner) d.findViewById(R.id.speedSpinner)).setSelection(4);  // 1.50
        ((Spinner) d.findViewById(R.id.pitchSpinner)).setSelection(1);  // 0.75
        d.findViewById(R.id.confirmButton).performClick();
        // The voice label is only filled in once the applied settings come back, so its being
        // non-empty marks the point to check.
        until(() -> voice(main).length() > 0);
        // The language file holds the spinner index, 1, while rate and pitch are kept as their
        // displayed strings, giving "1 1.50 0.75".
        assertEquals("1 1.50 0.75", file(main, "sd_lang.ini") + " " + file(main, "sd_speech.ini") + " " + file(main, "sd_pitch.ini"));
        String label = "Voice: UK - Speech rate: 1.50 - Pitch: 0.75 ";
        assertEquals(label + Locale.UK, voice(main) + shadowOf(main.tts).getCurrentLanguage());

        // The statics still hold the chosen voice here, so this checks that a restart in the same
        // process applies them again to the new engine.
        MainActivity again = start();      // the same process, as after a language change
        Host.bridge(again).jsSpeak("apple");
        // TextToSpeech keeps the rate and pitch it was given in its private mParams bundle, scaled
        // by 100, so 1.50 and 0.75 read back as 150 and 75.
        Field params = TextToSpeech.class.getDeclaredField("mParams");
        params.setAccessible(true);
        Bundle engine = (Bundle) params.get(again.tts);
        assertEquals(label + Locale.UK + " 150 75", voice(again) + shadowOf(again.tts).getCurrentLanguage()
                + " " + engine.getInt("rate") + " " + engine.getInt("pitch"));

        // Putting the statics back to their loaded values means the UK label can only come from
        // the files written above.
        MainActivity.langIndex = 0;        // a new process: statics as loaded
        MainActivity.speechRate = MainActivity.pitch = "1.00";
        MainActivity next = start();
        Host.bridge(next).jsSpeak("apple");
        assertEquals(label + Locale.UK, voice(next) + shadowOf(next.tts).getCurrentLanguage());
    }

    private static String voice(MainActivity main) {
        return "" + ((TextView) main.findViewById(R.id.textView_voice)).getText();
    }

    /**
     * Selects the two display modes in the dialog: synonyms index 1 is "separate" and 2 is "hide",
     * show-more index 0 is "with show more button" and 1 is "show all meanings". It returns the
     * page as redrawn after Apply.
     */
    private static String display(MainActivity main, int synonyms, int showMore) {
        Host.bridge(main).jsChangeDisplay();
        // The display dialog only exists after settling, so ShadowDialog would otherwise return an
        // older dialog.
        Host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinner6)).setSelection(synonyms);
        ((Spinner) d.findViewById(R.id.spinner7)).setSelection(showMore);
        d.findViewById(R.id.button_applyspeech).performClick();
        return Host.page(main);
    }

    /**
     * Waits for the page to differ from the snapshot, so searching for the word already shown
     * would wait out all 200 settles and return the same page.
     */
    private static String search(MainActivity main, String word) {
        String before = Host.page(main);
        Host.bridge(main).jsSearch(word);
        until(() -> !Host.page(main).equals(before));
        return Host.page(main);
    }

    /** Word page → change display: synonyms separate / hide, show-more mode; files written, word redrawn. */
    @Test
    public void displaySettings() throws Exception {
        MainActivity main = start();
        // With the starting settings a synonym is a link that searches for it.
        assertTrue(search(main, "big").contains("<a href=\"javascript:searchword('large')\">large</a>"));
        String p = display(main, 1, 0);
        // In "separate" mode the synonym becomes a span with a meaning_ id instead of a link.
        assertTrue(p.contains("synonyms:</b></i> <span id=\"meaning_") && p.contains("\">large</span>"));
        assertEquals("separate with show more button", file(main, "synonym_config.ini") + " " + file(main, "meaning_config.ini"));
        // With the show-more button mode the page for apple leaves out "custard apple", which the
        // show-all mode at the end does show.
        assertFalse(search(main, "apple").contains("custard apple"));
        // A fresh start() must read meaning_config.ini back to keep the same mode.
        assertFalse(search(start(), "apple").contains("custard apple")); // the mode read at the next start

        // Shows big again so that the dialog's Apply redraws a word page that has synonyms.
        search(main, "big");
        p = display(main, 2, 1);
        assertTrue(p.contains("of more than average size") && !p.contains("synonyms:"));
        assertEquals("hide show all meanings", file(main, "synonym_config.ini") + " " + file(main, "meaning_config.ini"));
        assertTrue(search(main, "apple").contains("custard apple"));
    }

    /** Settings → language: Cancel only closes; Español saves es, writes it, restarts MainActivity in es. */
    @Test
    public void appLanguage() throws Exception {
        MainActivity main = start();
        Host.menu(main, R.id.menu_settings, R.id.menu_app_language);
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.lv_levels)).performItemClick(null, 6, 6); // Cancel
        assertFalse(d.isShowing() || main.isFinishing());
        // Cancel must write no language file.
        assertFalse(main.getFileStreamPath("sd_othertran.ini").exists());

        Host.menu(main, R.id.menu_settings, R.id.menu_app_language);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_levels)).performItemClick(null, 1, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // "es/ es" means language_key is "es", region_key is stored empty (the "?" default is not
        // used), and sd_othertran.ini holds "es".
        assertEquals("es/ es", prefs.getString("language_key", "") + "/" + prefs.getString("region_key", "?") + " " + file(main, "sd_othertran.ini"));
        assertTrue(main.isFinishing());
        // The restart is checked through the intent the finishing activity started, and then a new
        // activity is built from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity es = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("es", es.getString(R.string.current_language));
    }

    /** A saved language is used by the activity's resources, also after a configuration change. */
    @Test
    public void savedLocale() {
        MainActivity main = start();
        // commit is synchronous, so the saved language is on disk before the next activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("language_key", "vi").commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertEquals("vi", c.get().getString(R.string.current_language));
        // Setting the device to French and recreating tests that the saved "vi" still wins over
        // the new configuration.
        RuntimeEnvironment.setQualifiers("fr-rFR");   // the device's language changes: the activity is recreated
        c.recreate();
        assertEquals("vi", c.get().getString(R.string.current_language));
    }
}

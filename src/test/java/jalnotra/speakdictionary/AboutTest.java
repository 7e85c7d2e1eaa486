/*
 * Drives the about page through the JavaScript bridge and checks the intent each link starts. Each
 * bridge call here starts one activity, which viewed takes from the shadow's record of started
 * activities; it asserts a view intent and returns its data string for comparison.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static String viewed(MainActivity main) {
        // If the call under test started nothing, i is null and the assertion after it throws.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** More → about: version, share chooser, other apps, website, help page and its video, subscriptions. */
    @Test
    public void aboutPageAndLinks() {
        MainActivity main = SettingsTest.start();
        Host.menu(main, R.id.menu_more, R.id.menu_about);
        String p = Host.page(main);
        // The trailing < makes the check match version 1.0 exactly, not a longer version that
        // starts with it.
        assertTrue(p.contains("Version: 1.0<"));
        MainActivity.JsBridge js = Host.bridge(main);

        js.js_share_app();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        // The shared text must end with the store details link for this package followed by two
        // blank-line newlines.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/details?id=jalnotra.speakdictionary\n\n"));

        js.js_other_app();
        assertEquals("http://appmaker.example/more_apps.php", viewed(main));
        String site = "http://sampledict.example/dictionary.php?lang=en";
        // The website link is checked in the page markup first, then passed to the bridge just as
        // the page's go_to_website call would pass it.
        assertTrue(p.contains("go_to_website('" + site + "')"));
        js.js_go_to_website(site);
        assertEquals(site, viewed(main));

        js.js_how_to_use();
        assertTrue(Host.page(main).contains("onclick=\"gotovideo()\""));
        js.jsGotoVideo();
        assertEquals("http://appmaker.example/speakdict_video.php", viewed(main));

        js.js_go_to_manage_subs();
        // The subscriptions link carries the subscription sku and this package as query
        // parameters.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=speakingdictionary.premonth&package=jalnotra.speakdictionary", viewed(main));
    }
}

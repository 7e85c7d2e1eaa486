package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Consent, the banner, the interstitial after a search, the cooldown and the privacy-options entry. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void resetConsent() {
        ConsentInformation.setConsentRequired(false);
    }

    @Test
    public void consentThenBannerAndInterstitialAfterSearch() {
        MainActivity.interstitialAd = null;
        MainActivity main = Host.startMain();
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED,
                UserMessagingPlatform.getConsentInformation(main).getConsentStatus());
        FrameLayout container = main.findViewById(R.id.adContainer);
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        assertNotNull(MainActivity.interstitialAd);

        Host.bridge(main).jsSearch("apple"); // a word link
        Host.settle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Ad", ((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertFalse(ad.isShowing()); // dismissed
        assertFalse(MainActivity.adShowing);
        assertTrue(Host.page(main).contains("apple"));

        // a second start, with the consent stored at the first: one banner
        assertEquals(1, ((FrameLayout) Host.startMain().findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void menuTapWithinFiveSecondsOfStartGivesCooldownAlert() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("billing_support", false).putExtra("pro_version", 0);
        // tapped as soon as it is created: the cooldown runs on the wall clock, and a cold start can take seconds
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        main.findViewById(R.id.btn_menu).performClick();
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.ad_cooldown_message), message.getText().toString());
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void privacyOptionsOnlyWhenConsentRequired() throws Exception {
        ConsentInformation.setConsentRequired(true);
        MainActivity main = Host.startMain();
        assertTrue(popupItems(main, R.id.menu_more).contains(R.id.menu_privacy_options));
        assertTrue(popupItems(main).contains(R.id.menu_privacy_options));
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.adContainer)).getChildCount()); // no ads without consent
        ListView top = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        top.performItemClick(null, top.getCount() - 1, top.getCount() - 1); // "Privacy options"
        // the stand-in's form answers through the main looper: its call is the next message there
        Field messages = MessageQueue.class.getDeclaredField("mMessages");
        messages.setAccessible(true);
        Runnable next = ((Message) messages.get(Looper.getMainLooper().getQueue())).getCallback();
        assertEquals(UserMessagingPlatform.class, next.getClass().getNestHost());
        Host.settle();

        ConsentInformation.setConsentRequired(false);
        main = Host.startMain();
        assertFalse(popupItems(main, R.id.menu_more).contains(R.id.menu_privacy_options));
        assertFalse(popupItems(main).contains(R.id.menu_privacy_options));
    }

    /** Presses the menu button, then the given items; gives the ids of the items the last popup shows. */
    private static List<Integer> popupItems(MainActivity main, int... items) {
        MainActivity.adLoadTime -= 5000; // five seconds after the start
        MainActivity.busy = false; // a lookup left running by an earlier test drops menu presses
        Host.menu(main, items);
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) ids.add(((MenuItem) list.getItemAtPosition(i)).getItemId());
        return ids;
    }
}

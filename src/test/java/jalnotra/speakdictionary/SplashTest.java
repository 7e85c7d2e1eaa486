/*
 * Tests SplashActivity's handoff to MainActivity. Without billing it must copy the bundled
 * database and still start MainActivity; it must start it even when the data fails, and not at all
 * after back is pressed. Purchases pick the pro_version passed on, and an app_open event is logged
 * at each start. The purchase flags are static, so they are reset before each test.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The three flags are static and outlive each activity, so a purchase in one test would
     * otherwise carry over into the next.
     */
    @Before
    public void resetFlags() {
        for (String flag : new String[] {"proPurchased", "premiumPurchased", "billingSupported"}) {
            ReflectionHelpers.setStaticField(SplashActivity.class, flag, false);
        }
    }

    /**
     * Builds a single owned purchase from JSON carrying the given productId, with purchaseState 1
     * and acknowledged true.
     */
    private static List<Purchase> bought(String product) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + product
                + "\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true}", "c2ln"));
    }

    @Test
    public void launcherCopiesDataAndStartsMainWithoutBilling() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent main = Host.next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The defaults, true and -1, are the opposite of the expected values, so a missing extra
        // fails the check.
        assertFalse(main.getBooleanExtra("billing_support", true));
        assertEquals(0, main.getIntExtra("pro_version", -1));
        assertTrue(splash.isFinishing());
        File db = app.getDatabasePath("edict.db");
        try (java.io.InputStream asset = app.getAssets().open("edict.db")) {
            // The copy must hold as many bytes as the asset stream reports available.
            assertEquals(asset.available(), db.length());
        }
    }

    @Test
    public void mainStartsWhenTheDataFailsAndNotAfterBack() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A directory where the database file belongs makes opening it fail; mkdirs returning true
        // also proves no such path was left from before.
        assertTrue(app.getDatabasePath("main.db").mkdirs()); // the helper's file can't be opened
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), Host.next(splash).getComponent().getClassName());

        // back pressed before billing answers that it can't be had
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.finish();
        splash.startLoading();
        Host.settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void purchasesGiveProThenPremiumVersion() throws Exception {
        // As the Presenter answers when billing connects; the flags outlive the splash.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // onBillingSupported comes before the purchases, so billing_support is true; the pro
        // product gives pro_version 1.
        splash.onBillingSupported();
        splash.onPurchasesChecked(bought("speakingdictionary.proversion"));
        Intent main = Host.next(splash);
        assertTrue(main.getBooleanExtra("billing_support", false));
        assertEquals(1, main.getIntExtra("pro_version", -1));

        // The flags from the first splash are kept, and a premium purchase raises pro_version to
        // 2.
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.onPurchasesChecked(bought("speakingdictionary.premium"));
        assertEquals(2, Host.next(splash).getIntExtra("pro_version", -1));
    }

    private static long appOpensLogged() {
        // Counts the analytics library's "FA" log lines that record an app_open event.
        return ShadowLog.getLogsForTag("FA").stream()
                .filter(log -> log.msg.startsWith("Logging event: origin=app,name=app_open,")).count();
    }

    @Test
    public void appOpenLoggedAtEachStart() throws Exception {
        // The library rechecks its permissions a second after its last check, on a clock Robolectric
        // rewinds for each test.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // The FA tag is made loggable at verbose level so the event lines are captured at all.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        Host.startMain();
        Host.startMain();
        // The events are logged on the library's own threads, so this polls with real sleeps, up
        // to 200 × 25 ms.
        for (int i = 0; i < 200 && appOpensLogged() < 2; i++) Thread.sleep(25);
        assertEquals(2, appOpensLogged());
    }
}

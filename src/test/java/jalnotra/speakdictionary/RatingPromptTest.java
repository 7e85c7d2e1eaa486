package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.vending.StoreUpdateService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first menu-button press of the day asks the store (stand-in) and offers rating when an update exists. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        // evlezo's manager is process-wide and binds through the application of the test that first
        // asked; one without the store's service leaves it unbound for every later test.
        Field holder = evlezo.ManagerHolder.class.getDeclaredField("component");
        holder.setAccessible(true);
        holder.set(null, null);
        MainActivity.lastRatingPromptTime = 0;
        MainActivity.busy = false; // a lookup left running by an earlier test drops menu presses
        StoreUpdateService.setAvailableVersionCode(null);
        main = Host.startMain();
        MainActivity.adLoadTime -= 5000; // five seconds later: past the start's ad cooldown
    }

    @After
    public void resetStore() {
        StoreUpdateService.setAvailableVersionCode(null);
    }

    private AlertDialog pressMenu() {
        ShadowDialog.reset();
        main.findViewById(R.id.btn_menu).performClick();
        Host.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionGivesRateDialogOncePerDay() throws Exception {
        StoreUpdateService.setAvailableVersionCode(installedVersion() + 1);
        AlertDialog dialog = pressMenu();
        assertEquals(main.getString(R.string.Rate_App_Message),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=jalnotra.speakdictionary", market.getDataString());
        assertFalse(dialog.isShowing());

        assertNull(pressMenu()); // the same day: not asked again

        MainActivity.lastRatingPromptTime -= 86400000L; // the next day
        dialog = pressMenu();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noUpdateOrServiceErrorShowsNothing() throws Exception {
        assertNull(pressMenu());

        StoreUpdateService.setAvailableVersionCode(installedVersion() + 1);
        shadowOf(main.getPackageManager()).removePackage(main.getPackageName()); // the service answers an error code
        MainActivity.lastRatingPromptTime = 0;
        assertNull(pressMenu());
    }

    private int installedVersion() throws Exception {
        return main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
    }
}

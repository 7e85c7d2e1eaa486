/*
 * Checks the menu's purchase entry and a purchase update against MainActivity. Before each test
 * the premium and ad flags are reset, and SettingsTest.start provides the activity. Without
 * onBillingReady, the entry shows the premium alert. After it, Yes launches the subscription,
 * whose failure brings the alert back. A purchase that is refused leaves ads enabled.
 */
package jalnotra.speakdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private MainActivity main;

    @Before
    public void start() {
        // isPremium and adsDisabled are static, so they are set before each test rather than
        // carried over from an earlier one.
        ReflectionHelpers.setStaticField(MainActivity.class, "isPremium", false);
        MainActivity.adsDisabled = false;
        main = SettingsTest.start();
    }

    /** The menu button's purchase entry, as a user taps it; returns the dialog it opens. */
    private Dialog tapPurchase() {
        Host.menu(main, R.id.menu_purchase);
        return ShadowDialog.getLatestDialog();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void purchaseWithoutBillingShowsPremiumAlert() {
        assertEquals(main.getString(R.string.s_premium_asked), message(tapPurchase()));
    }

    @Test
    public void yesLaunchesSubscriptionAndUnavailableStoreFails() {
        // Marks billing as ready, so the purchase entry opens a dialog with a Yes button instead
        // of the alert.
        main.onBillingReady();
        Dialog purchase = tapPurchase();
        purchase.findViewById(R.id.btn_DialogYes).performClick();
        Host.settle();
        assertFalse(purchase.isShowing());
        // The store can't be had: onBillingFailed, so the entry is back to the premium alert.
        assertEquals(main.getString(R.string.s_premium_asked), message(tapPurchase()));
    }

    @Test
    public void badSignaturePurchaseIsRefused() throws Exception {
        // The purchase JSON names the premium product with state 1 and acknowledged, paired with a
        // signature string that the test expects to be refused.
        Purchase premium = new Purchase("{\"productId\":\"speakingdictionary.premium\","
                + "\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true}", "c2ln");
        // The purchase is handed, with an OK result, straight to the billing manager's update
        // listener, as the store would report it.
        MainActivity.getBillingManager(main).onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(premium));
        Host.settle();
        // Being refused shows in two places: ads stay enabled and the ad container stays visible.
        assertFalse(MainActivity.adsDisabled);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adContainer).getVisibility());
    }
}

/*
 * Wraps the Play Billing client for one activity: it connects, loads existing in-app and
 * subscription purchases, starts subscription checkouts and reports owned purchases through
 * PurchaseListener. Purchases from queries and from the client's update callback all pass through
 * handlePurchase, which checks the signature, acknowledges new purchases and collects them in one
 * shared list. Requests routed through whenConnected run at once while the connected flag is set,
 * and otherwise only after startConnection succeeds. Billing callbacks arrive asynchronously, so
 * the list can still change after the listener has been called.
 */
package jalnotra.speakdictionary;

import app.dictionary.SignatureVerifier;

import com.google.common.collect.ImmutableList;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;

public class BillingManager
        implements PurchasesUpdatedListener {
    private final Activity activity;
    /**
     * Set only by startConnection's callbacks; the constructor's own setup leaves it false, so the
     * first request through whenConnected opens a further connection.
     */
    private boolean connected;
    private BillingClient billingClient;
    private final PurchaseListener listener;
    /**
     * Shared by both query types and the update callback; the listener is always handed this same
     * instance, so its contents change under the listener on later updates.
     */
    private final List purchases = new ArrayList();

    /**
     * Callbacks to the owner: readiness after the constructor's setup, a failed connection from
     * startConnection, and each new state of the purchase list.
     */
    public interface PurchaseListener {

        void onBillingReady();

        void onBillingFailed();

        void onPurchasesChanged(List list);
    }

    public BillingManager(Activity activity, PurchaseListener purchaselistener) {

          // Initialize the BillingClient.

        Log.d("BillingManager", "Creating Billing client.");
        this.activity = activity;
        listener = purchaselistener;

        // enablePendingPurchases lets pending purchases be delivered, and setListener routes
        // purchase updates to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                        .setListener(this)
                                .build();

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.

        Log.d("BillingManager", "Starting setup.");

        // Only a successful setup is acted on: the listener is told first, then both purchase
        // types are queried; failures and disconnects here reach no listener callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onBillingReady();
                    queryInAppPurchases();
                    querySubscriptions();

                // The BillingClient is ready. You can query purchases here.
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing to do when this setup connection drops.
            }
        });




    }

    /**
     * Runs the task at once while connected; otherwise it is handed to startConnection and runs
     * only if that setup succeeds, and is dropped on failure.
     */
    private void whenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
            return;
        } else {
            startConnection(runnable);
            return;
        }
    }

    /**
     * Purchases with a bad signature are dropped. A purchased, already acknowledged one is added
     * without notifying, leaving that to the caller; an unacknowledged one is added and reported
     * only once its acknowledgement succeeds, so it can appear after the caller's own
     * notification. Pending purchases show a toast and are not added.
     */
    private void handlePurchase(final Purchase purchase) {
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("BillingManager", (new StringBuilder()).append("Got a purchase: ").append(purchase).append("; but signature is bad. Skipping...").toString());
            return;
        }
        Log.d("BillingManager", (new StringBuilder()).append("Got a verified purchase: ").append(purchase).toString());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {

                // Acknowledge the purchase if it hasn't already been acknowledged.

                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()

                        .setPurchaseToken(purchase.getPurchaseToken())

                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            purchases.add(purchase);
                            listener.onPurchasesChanged(purchases);
                        }
                    }
                });

                return;
            }
            purchases.add(purchase);
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Toast.makeText(activity, "Purchase is Pending. Please complete Transaction",
                    Toast.LENGTH_SHORT).show();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            // Nothing is done for a purchase in an unspecified state.
        }

    }

    /**
     * Opens a connection and tracks its state in connected; onConnected may be null and runs only
     * on success, while a failed setup calls onBillingFailed instead.
     */
    private void startConnection(final Runnable onConnected) {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;

                    if (onConnected != null) {
                        onConnected.run();
                    }

                } else {
                    // Setup failed; let the listener know.
                    listener.onBillingFailed();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Service disconnected.
                connected = false;
            }
        });
    }


    /**
     * Passes the purchase's original JSON and signature to SignatureVerifier; an IOException
     * during verification counts as an invalid signature, so the purchase is skipped.
     */
    private boolean isSignatureValid(String purchaseData, String signature) {
        try {
            return SignatureVerifier.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY",
                    purchaseData, signature);
        } catch (IOException ioexception) {
            Log.e("BillingManager", (new StringBuilder()).append("Got an exception trying to validate a purchase: ").append(ioexception).toString());
            return false;
        }
    }

    // Called to notify that an update has been received.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Only a successful result with a non-null list is handled; canceled or failed updates end
        // here with no listener call. Purchases are appended without clearing the list, unlike in
        // the query responses.
        if (billingResult.getResponseCode() == 0 && list != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                handlePurchase(purchase);
            }

            // One notification per update batch, after every purchase in it has been handled.
            listener.onPurchasesChanged(purchases);
        }
    }

    public void destroy() {
        Log.d("BillingManager", "Destroying the manager.");

        // The connection is ended only when the client reports ready; otherwise the client
        // reference is kept.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Looks up the subscription by product id, picks the offer whose first tag matches offerTag
     * and launches checkout with that offer's token.
     */
    public void launchSubscription(final String sku, final String offerTag) {
        whenConnected(new Runnable() {
            @Override
            public void run() {

                    com.android.billingclient.api.QueryProductDetailsParams.Product product =
                            com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(sku)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build();

                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(product)).build();
                    billingClient.queryProductDetailsAsync(params, (new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
                            // An empty details list ends the flow without any feedback.
                            if (productDetailsList.size() > 0) {
                                // Get the offer details of the product
                                List offerDetailsList = ((ProductDetails) productDetailsList.get(0)).getSubscriptionOfferDetails();
                                // Falls back to the first offer when no tag matches: with offers
                                // tagged "monthly" and "yearly", an offerTag of "yearly" selects
                                // index 1, while "weekly" leaves index 0.
                                int position = 0;
                                // Get the offer that is needed among the various plans
                                for (int l = 0; l < offerDetailsList.size(); l++) {
                                    // Only the first string of each offer's getOfferTags() list is compared
                                    // with offerTag, and the first match wins.
                                    if (((String) ((ProductDetails.SubscriptionOfferDetails) offerDetailsList.get(l)).getOfferTags().get(0)).equals(offerTag)) {
                                        position = l;
                                        break;
                                    }
                                }
                                ImmutableList productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams
                                                .newBuilder()
                                                .setProductDetails((ProductDetails) productDetailsList.get(0))
                                                .setOfferToken(( (ProductDetails.SubscriptionOfferDetails)offerDetailsList.get(position)).getOfferToken())
                                                .build());

                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .build();

                                    // The outcome of the checkout arrives later through
                                    // onPurchasesUpdated.
                                    billingClient.launchBillingFlow(activity, billingFlowParams);
                            }
                        }
                    }));

            }
        });
    }

    /**
     * Reloads owned in-app products into the shared list and then notifies the listener.
     */
    public void queryInAppPurchases() {
        whenConnected(new Runnable() {
            @Override
            public void run() {

                    // A client that is not ready is only logged; the query is still sent.
                    if (billingClient.isReady() == false) {
                        Log.e("BillingManager", "queryPurchases: BillingClient is not ready");
                    }

                    billingClient.queryPurchasesAsync(QueryPurchasesParams
                                    .newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            (new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                                    // Emptying first drops entries from the other purchase type,
                                    // so after both queries the list holds the purchases of
                                    // whichever response was processed last, plus any
                                    // acknowledgements completing afterwards.
                                    purchases.clear();
                                    if (list != null) {
                                        Iterator iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            handlePurchase((Purchase) iterator.next());
                                        }
                                    }
                                    listener.onPurchasesChanged(purchases);
                                }
                            }));

            }
        });
    }

    /**
     * Same flow as queryInAppPurchases but for subscriptions, resetting the same shared list.
     */
    public void querySubscriptions() {
        whenConnected(new Runnable() {
            @Override
            public void run() {

                    if (billingClient.isReady() == false) {
                        Log.e("BillingManager", "queryPurchases: BillingClient is not ready");
                    }

                    billingClient.queryPurchasesAsync(QueryPurchasesParams
                                    .newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            (new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                                    purchases.clear();
                                    if (list != null) {
                                        Iterator iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            handlePurchase((Purchase) iterator.next());
                                        }
                                    }
                                    listener.onPurchasesChanged(purchases);
                                }
                            }));

            }
        });
    }
}

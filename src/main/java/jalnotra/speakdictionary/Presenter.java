package jalnotra.speakdictionary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * Checks billing for the splash screen: when billing connects, the view hears that it is
 * supported and then gets the in-app purchases; when it can't be had, the view starts loading.
 */
public class Presenter {

    public interface View {

        void onBillingSupported();

        void onPurchasesChecked(List<Purchase> purchases);

        void startLoading();
    }

    private final View view;
    private final BillingClient billingClient;
    // The billing library answers some callbacks on its own threads; the view is called on the
    // main thread, once.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean answered;

    public Presenter(Context context, View view) {
        this.view = view;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        // The splash launches no purchase flow.
                    }
                })
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    answer(list);
                                }
                            });
                } else {
                    answer(null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                answer(null);
            }
        });
    }

    /**
     * Null purchases mean billing can't be had.
     */
    private void answer(final List<Purchase> purchases) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answered) return;
                answered = true;
                if (purchases == null) {
                    view.startLoading();
                } else {
                    view.onBillingSupported();
                    view.onPurchasesChecked(purchases);
                }
            }
        });
    }

    public void destroy() {
        answered = true;
        billingClient.endConnection();
    }
}

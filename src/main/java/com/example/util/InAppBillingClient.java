/*
 * Connects to Play Billing for one-time in-app products and reports to the listener whether the
 * product "pelmefen.herbsdictionary.in.app.purchase" is owned. The constructor connects and
 * queries existing purchases. makePurchase starts the buy flow, and builds a new client and
 * reconnects first if the current one is not ready. The query results and the updates from the buy
 * flow both pass through handlePurchases. That method acknowledges new purchases and reports
 * ownership through updatePurchase, which runs the listener on the main thread. stopBillingClient
 * ends the connection.
 */
package com.example.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingClient implements PurchasesUpdatedListener {

    private final Activity activity;
    private final InAppBillingClientListener listener;

    private BillingClient billingClient;

    public InAppBillingClient(Activity activity, InAppBillingClientListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                // The BillingClient is ready. You can query purchases here.
                {
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // An empty purchase list reports not owned. The query's response code
                            // is not checked here.
                            if (list.size() > 0) {
                                handlePurchases(list);
                            } else {
                                updatePurchase(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
// Try to restart the connection on the next request to
// Google Play by calling the startConnection() method.
            }
        });
    }

    /**
     * A handler on the main looper makes sure the listener runs on the UI thread, whatever thread
     * the billing callback used.
     */
    private Handler findUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
// Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Ownership is reported only after a successful acknowledgement.
                                // If acknowledgement fails, the listener is not called. The value
                                // is true only when this purchase contains the app's product id.
                                updatePurchase(purchase.getProducts().contains("pelmefen.herbsdictionary.in.app.purchase"));
                            }
                        }
                    });
                } else {
                    updatePurchase(purchase.getProducts().contains("pelmefen.herbsdictionary.in.app.purchase"));
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(activity, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                updatePurchase(false);
                Toast.makeText(activity, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Queries details for the single product id and launches the purchase screen with the first
     * result. The outcome of the purchase arrives later in onPurchasesUpdated.
     */
    private void initiatePurchase(String productSku) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productSku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        billingClient.queryProductDetailsAsync(params.build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // check productDetailsList.
                            if (productDetailsList.size() > 0) {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(productDetailsList.get(0))
                                                .build()
                                );

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                // Launch the billing flow
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            } else {
                                Toast.makeText(activity, "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Every ownership report goes through here, so the listener is always called on the main
     * thread.
     */
    private void updatePurchase(boolean forWordPurchase) {
        findUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseCompletedForWords(forWordPurchase);
            }
        });
    }

    public void makePurchase(final String productSku) {
        if (billingClient.isReady()) {
            initiatePurchase(productSku);
        } else {
            // The client field is replaced, so later calls, including acknowledgement in
            // handlePurchases, use this new connection.
            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase(productSku);
                    } else {
                        Toast.makeText(activity, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A successful purchase is handled directly.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchases(list);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    handlePurchases(list);
                }
            });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(activity, "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers should call this when the activity ends, so that the billing connection is released.
     */
    public void stopBillingClient() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}

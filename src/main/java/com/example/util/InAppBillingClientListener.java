package com.example.util;

/**
 * Told by InAppBillingClient whether the full version is bought.
 */
public interface InAppBillingClientListener {
    void onPurchaseCompletedForWords(boolean isPaymentSuccessFullForWords);
}

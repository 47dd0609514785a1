package com.example.util;

import android.app.PendingIntent;

/**
 * What the full version unlocks: the words past the free ones, and favourites.
 */
public class PaidUtil {
    /** The first FREE_WORD_COUNT ids of the dictionary are free; the rest are paid. */
    public static final int FREE_WORD_COUNT = 10;

    /** Favourites are a paid feature. */
    public static final boolean IS_FAVOURITE = true;

    /** Flags for the app's PendingIntents; SDK 31 and above require the mutability to be stated. */
    public static final int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public static boolean isWordIsPaid(int wordId) {
        return wordId > FREE_WORD_COUNT;
    }
}

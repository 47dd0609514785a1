/*
 * Tests the purchase screen: its feature list, buying while offline and online, closing, and the
 * billing result. setUp builds the activity through resume and idles the main looper, so any
 * posted work has run before each test.
 */
package com.pelmefen.herbsdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaidActivityTest {
    private PaidActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PaidActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsFullVersionFeatures() {
        RecyclerView features = activity.findViewById(R.id.rvFeature);
        // Two features are listed, the second being favourites.
        assertEquals(2, features.getChildCount());
        assertEquals("Favourite words", ((TextView) features.getChildAt(1)).getText().toString());
    }

    @Test
    public void buyOfflineShowsToastAndBuysNothing() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the buy button shows the internet_on toast and buys
        // nothing.
        shadowOf(cm).setDefaultNetworkActive(false);
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.internet_on), ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getAppInstance().isPurchased());
    }

    @Test
    public void buyOnlineGoesThroughBillingAndStaysUnpaid() {
        // Online, the click reaches billing; in the test environment that ends in an error toast,
        // with the flag still false and the screen still open.
        activity.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertFalse(MyApplication.getAppInstance().isPurchased());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeFinishes() {
        activity.findViewById(R.id.imageClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseResultSetsOrClearsFlag() {
        // A successful purchase sets the flag and closes the screen.
        activity.onPurchaseCompletedForWords(true);
        assertTrue(MyApplication.getAppInstance().isPurchased());
        assertTrue(activity.isFinishing());

        // A failed result clears the flag again.
        activity.onPurchaseCompletedForWords(false);
        assertFalse(MyApplication.getAppInstance().isPurchased());
        // Boundary check: id FREE_WORD_COUNT is still free and the next id is the first paid one.
        assertFalse(PaidUtil.isWordIsPaid(PaidUtil.FREE_WORD_COUNT));
        assertTrue(PaidUtil.isWordIsPaid(PaidUtil.FREE_WORD_COUNT + 1));
    }
}

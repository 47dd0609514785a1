/*
 * Tests the word detail screen opened from a search row with the full version bought, opened from
 * a row while unpaid, and opened from the notification. openFromSearch types a word, runs the
 * search, taps the first row and returns the intent SearchActivity started for a result; the tests
 * build DicDetailActivity from that intent. overrideExecutor(Runnable::run) makes the search's
 * background task run at once on the calling thread.
 */
package com.pelmefen.herbsdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DicDetailActivityTest {

    /** Opens the details screen the way the search screen does, by tapping the row of "text". */
    private Intent openFromSearch(SearchActivity search, String text) {
        ((TextView) search.findViewById(R.id.search_page_search_text)).setText(text);
        search.findViewById(R.id.ivSearch).performClick();
        // Lets the search results reach the list before a row is tapped.
        ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.lv_wordList);
        // Row 0 must already be laid out, as getChildAt returns only views on screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return shadowOf(search).getNextStartedActivityForResult().intent;
    }

    @Test
    public void showsWordAndFavouriteComesBackToSearchRow() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the full version bought, tapping the star toggles the favourite instead of opening
        // the purchase screen.
        MyApplication.getAppInstance().setIsPurchased(true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Intent open = openFromSearch(search, "mint");

        DicDetailActivity details = Robolectric.buildActivity(DicDetailActivity.class, open).setup().get();
        assertEquals("Mint", ((TextView) details.findViewById(R.id.tvWord)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tvMean)).getText().toString().startsWith("Mentha."));
        // Mint starts as no favourite, so one tap makes it a favourite and shows the selected
        // star.
        details.findViewById(R.id.ivFav).performClick();
        assertEquals(R.drawable.ic_star_selected, shadowOf(((android.widget.ImageView) details.findViewById(R.id.ivFav)).getDrawable()).getCreatedFromResId());
        // finish() sets the result with "pos" and the changed "dic".
        details.finish();

        // Hands the detail screen's result back to the search screen, as the system would on
        // return.
        shadowOf(search).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.lv_wordList);
        ImageButton star = list.getChildAt(0).findViewById(R.id.fav_list_btn);
        // The search row at that position now draws the selected star, and the database holds
        // exactly one favourite.
        assertEquals(R.drawable.ic_star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(1, search.databaseHelper.getAllFav().size());
    }

    @Test
    public void unpaidStarOpensPurchaseScreen() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Dill has id 4, within the free words, so the screen opens even unpaid; only the star is
        // locked.
        DicDetailActivity details = Robolectric.buildActivity(DicDetailActivity.class, openFromSearch(search, "dill")).setup().get();
        details.findViewById(R.id.ivFav).performClick();
        assertEquals(PaidActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromNotificationLeavingOpensStartScreen() {
        DicEntity dic = new DicEntity();
        // Id 2 is within the free words, so the screen is not closed for payment.
        dic.setId(2);
        dic.setWord("Chamomile");
        Intent open = new Intent().putExtra("dic", dic).putExtra("pos", 0).putExtra("isFromNotification", true);
        DicDetailActivity details = Robolectric.buildActivity(DicDetailActivity.class, open).setup().get();
        // Back ends in finish(); Robolectric's shadow of onBackPressed skips the override.
        details.finish();
        assertTrue(details.isFinishing());
        // Leaving a screen opened from the notification starts the search screen.
        assertEquals(SearchActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests for SearchActivity that drive its search box, list rows, voice input and
 * settings, then check the rows, the no-word message, toasts, started activities and database
 * contents. setUp runs each background search inline on the calling thread and builds a fresh
 * activity. The helpers search, row and idle then drain the main looper so the posted result
 * reaches the list before any assertion. Favourites and history are read back through
 * activity.databaseHelper, and the purchase flag and the night and keep settings are set on
 * MyApplication's shared instance.
 */
package com.pelmefen.herbsdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private EditText box;
    private ListView list;

    @Before
    public void setUp() {
        // The search runs its AsyncTask at once; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box = activity.findViewById(R.id.search_page_search_text);
        list = activity.findViewById(R.id.lv_wordList);
    }

    /**
     * Runs every task already posted to the main looper, which is where the search result and list
     * redraws land.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects each adapter item's word in adapter order, so assertions compare the whole result
     * list and its ordering.
     */
    private List<String> rows() {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((DicEntity) list.getAdapter().getItem(i)).getWord());
        }
        return words;
    }

    private View row(int position) {
        // Idles first so the ListView lays out its children; getChildAt counts only the children
        // the list has created, not every adapter position.
        idle();
        return list.getChildAt(position);
    }

    private void search(String text) {
        box.setText(text);
        activity.findViewById(R.id.ivSearch).performClick();
        // Without this idle the list would still show the previous result, as the final part of
        // searchEachModeListsRowsOrNoWord shows.
        idle();
    }

    @Test
    public void searchEachModeListsRowsOrNoWord() {
        TextView noWord = activity.findViewById(R.id.tvNoWord);
        search("tea");
        // In the starting mode "tea" finds nothing, so the no-word text replaces the list.
        assertEquals(View.VISIBLE, noWord.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        ((RadioButton) activity.findViewById(R.id.rdContentOnly)).setChecked(true);
        // Checking the radio button alone reruns the search for the text already in the box; no
        // click is needed before the rows change.
        idle();
        assertEquals(View.GONE, noWord.getVisibility());
        assertEquals(Arrays.asList("Chamomile", "Mint", "Valerian"), rows());

        ((RadioButton) activity.findViewById(R.id.rdWordContentOnly)).setChecked(true);
        box.setText("mint");
        // The keyboard's done action starts a search just as the search icon does.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(Arrays.asList("Basil", "Mint"), rows());

        // The shown rows change only once the result reaches the UI thread.
        box.setText("zzz");
        activity.findViewById(R.id.ivSearch).performClick();
        assertEquals(Arrays.asList("Basil", "Mint"), rows());
        idle();
        assertEquals(View.VISIBLE, noWord.getVisibility());
    }

    @Test
    public void emptyBoxShowsToastAndClearEmptiesBox() {
        search("");
        // An empty box starts no search and shows the search_enter string as a toast instead.
        assertEquals(activity.getString(R.string.search_enter), ShadowToast.getTextOfLatestToast());
        box.setText("basil");
        activity.findViewById(R.id.search_cancel_btn).performClick();
        // The clear button empties the box without a search.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void voiceResultFillsBox() {
        activity.findViewById(R.id.search_speak).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

        // The recognizer can return several candidates; only the first one goes into the box.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("rosemary", "rose")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("rosemary", box.getText().toString());
        // 8 is the length of "rosemary", so the cursor is placed at the end of the inserted text.
        assertEquals(8, box.getSelectionStart());
    }

    @Test
    public void paidRowIsLockedAndFreeRowOpensDetails() {
        search("r");
        assertEquals(Arrays.asList("Rosemary"), rows());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imageLock).getVisibility());
        // Opening a locked row goes to PaidActivity instead of the details screen.
        list.performItemClick(row(0), 0, 0);
        assertEquals(PaidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        search("d");
        assertEquals(View.GONE, row(0).findViewById(R.id.imageLock).getVisibility());
        list.performItemClick(row(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DicDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Dill", ((DicEntity) details.getSerializableExtra("dic")).getWord());
        // History holds only Dill: opening the locked Rosemary row added nothing.
        assertEquals(Arrays.asList("Dill"), DatabaseHelperTest.words(activity.databaseHelper.getAllHistory()));
    }

    @Test
    public void starNeedsPurchaseThenTogglesFavourite() {
        search("basil");
        ImageButton star = row(0).findViewById(R.id.fav_list_btn);
        star.performClick();
        // Without a purchase the star opens PaidActivity and stores no favourite.
        assertEquals(PaidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.databaseHelper.getAllFav().isEmpty());

        MyApplication.getAppInstance().setIsPurchased(true);
        star.performClick();
        assertEquals(Arrays.asList("Basil"), DatabaseHelperTest.words(activity.databaseHelper.getAllFav()));
        // The star is looked up again so the drawable checked is the one the list shows after the
        // toggle.
        star = row(0).findViewById(R.id.fav_list_btn);
        assertEquals(R.drawable.ic_star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        assertTrue(activity.databaseHelper.getAllFav().isEmpty());
        star = row(0).findViewById(R.id.fav_list_btn);
        assertEquals(R.drawable.ic_star_unselected, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playStartsSoundOnlyForWordWithOne() {
        // Gives every data source a 300 ms duration and no preparation delay, so the shadow player
        // can prepare and start any sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        search("dill");
        row(0).findViewById(R.id.play_list_btn).performClick();
        // Dill has no sound, so no player is created at all.
        assertNull(activity.soundPlayer.mediaPlayer);

        search("basil");
        row(0).findViewById(R.id.play_list_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.soundPlayer.mediaPlayer).getState());
    }

    @Test
    public void nightAndKeepSettingsApply() {
        MyApplication.getAppInstance().saveNight(true);
        MyApplication.getAppInstance().saveKeep(true);
        // The settings are saved before a new activity is built so they apply while it is created.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF212121, ((ColorDrawable) root.getBackground()).getColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The fields are rebound so the helpers act on the new activity, not on the one from
        // setUp.
        box = activity.findViewById(R.id.search_page_search_text);
        list = activity.findViewById(R.id.lv_wordList);
        search("basil");
        // Rows in the list get the same dark background as the screen root.
        assertEquals(0xFF212121, ((ColorDrawable) row(0).getBackground()).getColor());
    }
}

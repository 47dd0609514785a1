/*
 * Tests DatabaseHelper over the bundled herbs database of 14 words: copying it from assets and
 * replacing an older version, search modes, favourites, history, notes, paging and type filters,
 * the word of the day, and backup records. Each test gets a new helper from setUp. The words
 * helper turns results into word lists, so each assertEquals checks both the words and their
 * order.
 */
package com.pelmefen.herbsdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.item.UpdateRecord;
import com.example.util.DateFormatUtil;
import com.example.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Keeps result order, so list comparisons also check sorting.
     */
    static List<String> words(List<DicEntity> list) {
        List<String> words = new ArrayList<>();
        for (DicEntity dic : list) words.add(dic.getWord());
        return words;
    }

    @Test
    public void firstConstructionCopiesAssetAndOlderVersionIsReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        // Constructing the helper copied the asset database into the app's data directory under
        // this file name.
        assertTrue(new File(context.getApplicationInfo().dataDir, "bibledic.sqlite").exists());
        // An empty prefix at offset 0 returns all 14 words, so the default page size is at least
        // 14.
        assertEquals(14, db.getAllDic("", 0).size());

        db.addFav(1, 3);
        // A second construction at the same version keeps the file, so the favourite set above
        // survives.
        new DatabaseHelper(context);
        assertEquals(Arrays.asList("Coriander"), words(db.getAllFav()));

        SQLiteDatabase file = SQLiteDatabase.openDatabase(db.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // Setting the file's user_version to 0 makes it look older; the next construction replaces
        // it with a fresh asset copy and the favourite is gone.
        file.setVersion(0);
        file.close();
        new DatabaseHelper(context);
        assertTrue(db.getAllFav().isEmpty());
    }

    @Test
    public void searchByMode() {
        // Mode 0 finds "mint" only in Mint, mode 2 only in Basil, and mode 1 finds both, so here
        // mode 1 is the union of the other two, listed alphabetically.
        assertEquals(Arrays.asList("Mint"), words(db.getSearch(0, "mint", 0)));
        assertEquals(Arrays.asList("Basil", "Mint"), words(db.getSearch(0, "mint", 1)));
        assertEquals(Arrays.asList("Basil"), words(db.getSearch(0, "mint", 2)));
        // The first argument filters by type: type 2 has three words matching "root" in mode 1 and
        // type 1 has none.
        assertEquals(Arrays.asList("Echinacea", "Ginger", "Valerian"), words(db.getSearch(2, "root", 1)));
        assertTrue(db.getSearch(1, "root", 1).isEmpty());
        assertEquals(Arrays.asList("Chamomile", "Valerian"), words(db.getSearch(2, "tea", 2)));
        // The key is trimmed and matched without regard to case, so " di " finds Dill.
        assertEquals(Arrays.asList("Dill"), words(db.getSearch(1, " di ", 0)));
        // A key of only spaces matches every word.
        assertEquals(14, db.getSearch(0, "  ", 0).size());
    }

    @Test
    public void favouritesAddListDelete() {
        db.addFav(1, 3);
        db.addFav(1, 1);
        // Coriander was added first yet Basil is listed first, so favourites come back in
        // alphabetical order, not in the order they were added.
        assertEquals(Arrays.asList("Basil", "Coriander"), words(db.getAllFav()));
        // deleteFav takes the word's id.
        db.deleteFav(3);
        assertEquals(Arrays.asList("Basil"), words(db.getAllFav()));
    }

    @Test
    public void historyAddListClear() {
        db.addHistory(9);
        db.addHistory(2);
        // Mint (id 9) was added before Chamomile (id 2), yet Chamomile is listed first.
        assertEquals(Arrays.asList("Chamomile", "Mint"), words(db.getAllHistory()));
        db.deleteAllHistory();
        assertTrue(db.getAllHistory().isEmpty());
    }

    @Test
    public void notesAddGetListRemove() throws Exception {
        // The apostrophe and question mark check that the note is stored exactly as given.
        db.addNote(4, "Isn't it dill? Yes");
        // The pause gives the second note a later date, so the newest-first order below is
        // certain.
        Thread.sleep(5);
        db.addNote(6, "fennel");
        assertEquals("Isn't it dill? Yes", db.getNote(4));
        List<DicEntity> notes = db.getAllNote();
        assertEquals(Arrays.asList("Fennel", "Dill"), words(notes));
        assertEquals("Isn't it dill? Yes", notes.get(1).getNote());
        // The stored date formats as year-month-day hours:minutes.
        assertTrue(DateFormatUtil.getInstance().getBookmarkTime(notes.get(0).getNoteDate())
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        db.removeNote(4);
        // A removed note reads back as null and drops out of the list.
        assertNull(db.getNote(4));
        assertEquals(Arrays.asList("Fennel"), words(db.getAllNote()));
    }

    @Test
    public void browseByPageAndByType() {
        int limit = DatabaseHelper.DATA_LIMIT;
        // DATA_LIMIT is a static, mutable page size; restoring it in finally keeps the default for
        // later tests even when an assert here fails.
        DatabaseHelper.DATA_LIMIT = 5;
        try {
            // The second argument is an offset: 0 gives the first five words alphabetically and 5
            // the next five; the prefix "S" gives only Sage.
            assertEquals(Arrays.asList("Basil", "Chamomile", "Coriander", "Dill", "Echinacea"), words(db.getAllDic("", 0)));
            assertEquals(Arrays.asList("Fennel", "Ginger", "Lavender", "Mint", "Oregano"), words(db.getAllDic("", 5)));
            assertEquals(Arrays.asList("Sage"), words(db.getAllDic("S", 0)));
        } finally {
            DatabaseHelper.DATA_LIMIT = limit;
        }
        // Type 2 holds six words; " d" is trimmed to a prefix that finds Dill in type 1, while no
        // type 2 word starts with d.
        assertEquals(6, db.getDicByType(2, "").size());
        assertEquals(Arrays.asList("Dill"), words(db.getDicByType(1, " d")));
        assertTrue(db.getDicByType(2, "d").isEmpty());
    }

    @Test
    public void wordOfDayIsStoredInApplication() {
        // getWordOfDay stores the picked word's id, word and type in MyApplication; the loop finds
        // that row among all 14 words by id.
        db.getWordOfDay();
        MyApplication app = MyApplication.getAppInstance();
        List<DicEntity> all = db.getAllDic("", 0);
        DicEntity picked = null;
        for (DicEntity dic : all) if (dic.getId() == app.getWodId()) picked = dic;
        assertEquals(picked.getWord(), app.getWod());
        assertEquals(picked.getDicType(), app.getWodDicType());
        // getWordOfDayMean takes the id as a String.
        assertEquals(picked.getMean(), db.getWordOfDayMean(String.valueOf(app.getWodId())));
    }

    @Test
    public void updateRecordsRoundTrip() {
        db.addFav(1, 1);
        db.addHistory(2);
        db.addNote(3, "coriander's note");
        List<UpdateRecord> records = db.getUpdateRecords();
        // One record for each of the three changed rows.
        assertEquals(3, records.size());

        // Deleting by the records clears every change, so no records remain.
        db.updateRecordsDelete(records);
        assertTrue(db.getUpdateRecords().isEmpty());

        // Applying the records brings back each change, and the rows show as changed again.
        db.updateRecords(records);
        assertEquals(Arrays.asList("Basil"), words(db.getAllFav()));
        assertEquals(Arrays.asList("Chamomile"), words(db.getAllHistory()));
        assertEquals("coriander's note", db.getNote(3));
        assertFalse(db.getUpdateRecords().isEmpty());
    }
}

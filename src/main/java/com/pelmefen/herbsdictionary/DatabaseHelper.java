/*
 * Copies a bundled SQLite dictionary from the app assets into the app's data directory, then
 * serves all reads and writes on its single dic table. The constructor must run first. It deploys
 * the file when it is absent, or copies it again over the old one when the file's stored user
 * version is below DATABASE_VERSION. Each public method after that opens the file at databasePath,
 * runs its query or update, and closes it again, reusing the shared database field. List queries
 * map each row into a DicEntity. getUpdateRecords and updateRecords move the fav, his and note
 * columns out of the table and back into it as UpdateRecord lists.
 */
package com.pelmefen.herbsdictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.item.UpdateRecord;
import com.example.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper {
    /**
     * Kept for deployDataBase, which reads the bundled asset through it.
     */
    Context mContext;

    private static final String TABLE_DIC = "dic";
    private static final String COL_DIC_ID = "id";
    private static final String COL_DIC_word = "word";
    private static final String COL_DIC_mean = "mean";
    private static final String COL_DIC_fav = "fav";
    private static final String COL_DIC_his = "his";
    private static final String COL_DIC_sound = "sound";
    private static final String COL_DIC_type = "dic_type";
    public static final String COL_DIC_NOTE_DATE = "note_date";
    public static final String COL_DIC_NOTE = "note";

    /**
     * Compared with the copied file's SQLite user version; a lower version makes the constructor
     * replace the file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Page size for getAllDic: the row count in its LIMIT clause.
     */
    public static int DATA_LIMIT = 1000;
    public String databasePath = "";
    public String databaseSorPath = "";
    public String DATABASE_NAME = "herbs_dictionary.sqlite";
    /**
     * Each method reassigns this to a freshly opened handle and closes it before returning, so
     * between calls it normally holds a closed handle, or null if nothing has opened it yet.
     */
    public  SQLiteDatabase database = null;

    public File databaseFile;

    public DatabaseHelper(Context context) {
        mContext = context;

//		オリジナルデータをコピーする。
        databasePath = context.getApplicationInfo().dataDir
                + "/bibledic.sqlite";
        databaseSorPath = context.getApplicationInfo().dataDir + "/";

// Data is exist or not
        databaseFile = new File(databasePath);
        // The test is on the copy at databasePath, named bibledic.sqlite, while the asset read is
        // DATABASE_NAME. Once the copy exists, the asset is read again only for a version upgrade.
        if (!databaseFile.exists()) {
            try {
                deployDataBase(DATABASE_NAME, databasePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            // getVersion reads SQLite's user_version header field; the handle is closed right
            // after, since only this number is needed here.
            int oldVersion = database.getVersion();
            database.close();

            // Example: a file at version 0 is below 1, so the asset is copied over it, which
            // discards every fav, his and note value saved in the old file.
            if (oldVersion < DATABASE_VERSION) {
                try {
                    deployDataBase(DATABASE_NAME, databasePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Copies the asset named source to the file path dist. FileOutputStream truncates an existing
     * file, so this replaces the old contents rather than merging with them.
     */
    private void deployDataBase(String source, String dist) throws IOException {
        InputStream is = mContext.getAssets().open(source);
        OutputStream os = new FileOutputStream(dist);

        byte[] buffer = new byte[1024];
        int length;

        // read returns -1 at end of stream, which ends the loop. Each pass writes only the length
        // bytes actually read, so a short final chunk adds no leftover buffer bytes.
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        os.flush();
        os.close();
        is.close();
    }


    /**
     * Formats the current time as local text in year-month-day hours:minutes:seconds order, using
     * the default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    // FAV
    public void addFav(int fav, int wordId){
        // Writes fav as given, not just 1. getAllFav lists only rows with fav=1, so passing 0 has
        // the same effect as deleteFav. An id with no matching row updates nothing.
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DIC_fav, fav);

        String whereClause = COL_DIC_ID+"=?";
        String[] args = new String[] { String.valueOf(wordId) };

        database.update(TABLE_DIC, contentValues, whereClause, args);
        database.close();
    }

    /**
     * Copies the entity's current fav into its row, so the caller sets the entity's fav first; for
     * example, an entity with fav 1 and id 42 runs addFav(1, 42).
     */
    public void addFav(DicEntity dicEntity){
        addFav(dicEntity.getFav(), dicEntity.getId());
    }

    // HISTORY
    public void addHistory(int wordId){
        // History is a flag: viewing a word sets his to 1 whatever it held before, so repeat
        // visits change nothing.
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DIC_his, 1);

        String whereClause = COL_DIC_ID+"=?";
        String[] args = new String[] { String.valueOf(wordId) };

        database.update(TABLE_DIC, contentValues, whereClause, args);
        database.close();
    }

    public void addHistory(DicEntity dicEntity){
        addHistory(dicEntity.getId());
    }

    // Note
    public void addNote(long wordId, String value) {
        // The note date is epoch milliseconds from System.currentTimeMillis, which getAllNote
        // sorts on to list the newest notes first.
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Quotes are doubled so the note stays one SQL string literal. value must be non-null.
        value = value.replace("'", "''");

        // wordId is a long, so it goes into the statement as digits. The note is quoted after the
        // doubling above; for example, it's becomes 'it''s'.
        database.execSQL("UPDATE "+ DatabaseHelper.TABLE_DIC+" SET "+DatabaseHelper.COL_DIC_NOTE+" = '"+value+"',"+DatabaseHelper.COL_DIC_NOTE_DATE+" = "+System.currentTimeMillis()+" WHERE id = "+wordId);
        database.close();
    }

    /**
     * A null where clause updates every row, so all words leave getAllHistory at once; fav and
     * note values are untouched.
     */
    public void deleteAllHistory(){
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DIC_his, 0);

        database.update(TABLE_DIC, contentValues, null, null);
        database.close();
    }

    /**
     * Sets fav to 0, which drops the word from getAllFav; the row itself stays.
     */
    public void deleteFav(int wordId){
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DIC_fav, 0);

        String whereClause = COL_DIC_ID+"=?";
        String[] args = new String[] { String.valueOf(wordId) };

        database.update(TABLE_DIC, contentValues, whereClause, args);
        database.close();
    }

    /**
     * @param key query keyword
     * @param start limit first
     */
    public ArrayList<DicEntity> getAllDic(String key, int start){
        ArrayList<DicEntity> list = new ArrayList<>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // SQLite reads "LIMIT a, b" as offset a and row count b: a page of up to DATA_LIMIT rows
        // from start.
        String[] selectionArgs = new String[] { String.valueOf(start), String.valueOf(DATA_LIMIT) };

        String query = "";

        // key must be non-null and, unlike in getDicByType and getSearch, is not trimmed. An empty
        // key pages through all words. Otherwise the key becomes a prefix pattern, so ab becomes
        // ab% and matches abc but not cab; SQLite's LIKE ignores ASCII case. Example: start 1000
        // returns rows 1001 to 2000 in word order.
        if (key.equals("")) {
            query = "select * from dic ORDER BY word ASC LIMIT ?, ?;";
        } else {
            query = "select * from dic WHERE word LIKE ? ORDER BY word ASC LIMIT ?, ?;";
            selectionArgs = new String[] { key + "%", String.valueOf(start), String.valueOf(DATA_LIMIT) };
        }

        Cursor cursor = database.rawQuery(query, selectionArgs);

        // moveToFirst runs only after a non-zero count, so the do-while always reads a real row
        // first; an empty result returns the empty list. The other list queries below follow the
        // same pattern.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();

            do {
                DicEntity dicEntity = new DicEntity();

                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // so every column read here must exist in the bundled file.
                dicEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
                dicEntity.setWord(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
                dicEntity.setMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
                dicEntity.setFav(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_fav)));
                dicEntity.setHis(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_his)));
                dicEntity.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));
                dicEntity.setDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));

                list.add(dicEntity);

            } while (cursor.moveToNext());

            cursor.close();
            database.close();
            return list;
        } else {
            cursor.close();
            database.close();

            return list;
        }
    }

    public ArrayList<DicEntity> getAllFav(){
        ArrayList<DicEntity> list = new ArrayList<>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Only fav=1 counts as a favourite, matching addFav(1, id) and the filled star in
        // DicAdapter.
        String sql = "select * from dic WHERE fav=1 ORDER BY word ASC;";
        Cursor cursor = database.rawQuery(sql, null);

        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();

            do {
                DicEntity dicEntity = new DicEntity();

                dicEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
                dicEntity.setWord(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
                dicEntity.setMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
                dicEntity.setFav(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_fav)));
                dicEntity.setHis(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_his)));
                dicEntity.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));
                dicEntity.setDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));

                list.add(dicEntity);

            } while (cursor.moveToNext());

            cursor.close();
            database.close();
            return list;
        } else {
            cursor.close();
            database.close();

            return list;
        }
    }

    public ArrayList<DicEntity> getAllHistory(){
        ArrayList<DicEntity> list = new ArrayList<>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // Rows come back in word order, not in viewing order, because the code only ever writes 0
        // or 1 to his.
        String sql = "select * from dic WHERE his=1 ORDER BY word ASC;";
        Cursor cursor = database.rawQuery(sql, null);

        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();

            do {
                DicEntity dicEntity = new DicEntity();

                dicEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
                dicEntity.setWord(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
                dicEntity.setMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
                dicEntity.setFav(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_fav)));
                dicEntity.setHis(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_his)));
                dicEntity.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));
                dicEntity.setDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));

                list.add(dicEntity);

            } while (cursor.moveToNext());

            cursor.close();
            database.close();

            return list;
        } else {
            cursor.close();
            database.close();

            return list;
        }
    }

    public ArrayList<DicEntity> getAllNote(){
        ArrayList<DicEntity> list = new ArrayList<>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // A row counts as noted while note IS NOT NULL, and removeNote sets it back to NULL.
        // Sorting on note_date DESC puts the latest save first; for example, a note_date of 20
        // comes before one of 10.
        String sql = "select * from dic WHERE "+DatabaseHelper.COL_DIC_NOTE+" IS NOT NULL ORDER BY "+DatabaseHelper.COL_DIC_NOTE_DATE+" DESC;";
        Cursor cursor = database.rawQuery(sql, null);

        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();

            do {
                DicEntity dicEntity = new DicEntity();

                dicEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
                dicEntity.setWord(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
                dicEntity.setMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
                dicEntity.setFav(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_fav)));
                dicEntity.setHis(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_his)));
                dicEntity.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));
                dicEntity.setDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));
                // Only this query fills note and noteDate; the other list queries leave them
                // unset.
                dicEntity.setNote(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_NOTE)));
                dicEntity.setNoteDate(cursor.getLong(cursor.getColumnIndexOrThrow(COL_DIC_NOTE_DATE)));
                list.add(dicEntity);

            } while (cursor.moveToNext());

            cursor.close();
            database.close();

            return list;
        } else {
            cursor.close();
            database.close();

            return list;
        }
    }

    public ArrayList<DicEntity> getDicByType(int type, String key){
        ArrayList<DicEntity> list = new ArrayList<DicEntity>();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String sql = "";
        String[] args;

        args = new String[] { String.valueOf(type)};

        // The key is trimmed first, so a key made only of spaces lists the whole type.
        String key_t = key.trim();

        if (key_t.equals("")){
            sql = "select * from dic WHERE dic_type=? ORDER BY word ASC;";
        } else {
            sql = "select * from dic WHERE dic_type=? AND word LIKE ? ORDER BY word ASC;";
            // Example: type 2 and key ro give dic_type=2 AND word LIKE ro%.
            args = new String[] { String.valueOf(type), key_t + "%"};
        }

        Cursor cursor = database.rawQuery(sql, args);

        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();

            do {
                DicEntity dicEntity = new DicEntity();

                dicEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
                dicEntity.setWord(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
                dicEntity.setMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
                dicEntity.setFav(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_fav)));
                dicEntity.setHis(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_his)));
                dicEntity.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));
                dicEntity.setDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));
                list.add(dicEntity);

            } while (cursor.moveToNext());

            cursor.close();
            database.close();
            return list;
        } else {
            cursor.close();
            database.close();
            return list;
        }
    }


    public String getNote(int wordId) {
        Cursor cursor = null;
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        try {
            String query = "SELECT * FROM "+DatabaseHelper.TABLE_DIC+" WHERE id = ?";
            String selectionArgs[] = new String[]{wordId+""};
            cursor = database.rawQuery(query, selectionArgs);
            // Returns the note of the row with this id. It returns null both when no row matches
            // and when that row's note is NULL, so a caller sees the same result in the two cases.
            if(!cursor.isClosed() && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_DIC_NOTE));
                cursor.close();
                database.close();
                return value;
            }
            cursor.close();
            database.close();
            return null;

        } catch (SQLException sqle){
            // On SQLException the cursor is closed and the same exception reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
            throw sqle;
        }
    }

    public ArrayList<DicEntity> getSearch(int type, String key, int mode){
        ArrayList<DicEntity> list = new ArrayList<DicEntity>();
        // key must be non-null and is trimmed. Modes 1 and 2 wrap it in % on both sides, so rose
        // becomes %rose% and matches it anywhere in the text.
        String key_t = key.trim();
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        String sql = "";
        String[] args = null;

        // type 0 searches every dictionary type; any other value adds a dic_type filter.
        if (type == 0) {

            // mode 0 is a prefix match on word, mode 1 is a substring match in word or mean,
            // and mode 2 is a substring match in mean. mode must be one of these three values, or
            // sql stays empty.
            if (mode == 0) {
                sql = "select * from dic WHERE word LIKE ? ORDER BY word ASC;";
                args = new String[] { key_t + "%" };
            }

            if (mode == 1) {
                sql = "select * from dic WHERE word LIKE ? OR mean LIKE ? ORDER BY word ASC;";
                args = new String[] { "%" + key_t + "%", "%" + key_t + "%" };
            }

            if (mode == 2) {
                sql = "select * from dic WHERE  mean LIKE ? ORDER BY word ASC;";
                args = new String[] { "%" + key_t + "%" };
            }
        } else {

            // type is an int, so it enters the text as digits. Example: type 3 with mode 1 gives
            // WHERE dic_type=3 AND (word LIKE ? OR mean LIKE ?). The parentheses keep the OR
            // inside the type filter, since AND binds tighter than OR.
            String additionalWhere = " dic_type=" + type + " AND";

            if (mode == 0) {
                sql = "select * from dic WHERE" + additionalWhere + " word LIKE ? ORDER BY word ASC;";
                args = new String[] { key_t + "%" };
            }
            if (mode == 1) {
                sql = "select * from dic WHERE" + additionalWhere + " (word LIKE ? OR mean LIKE ?) ORDER BY word ASC;";
                args = new String[] { "%" + key_t + "%", "%" + key_t + "%" };
            }
            if (mode == 2) {
                sql = "select * from dic WHERE " + additionalWhere + " mean LIKE ? ORDER BY word ASC;";
                args = new String[] { "%" + key_t + "%" };
            }
        }

        // Logs the SQL text only; the bound key values do not appear.
        Log.e("query", sql);
        Cursor cursor = database.rawQuery(sql, args);

        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();

            do {
                DicEntity dicEntity = new DicEntity();

                dicEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
                dicEntity.setWord(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
                dicEntity.setMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
                dicEntity.setFav(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_fav)));
                dicEntity.setHis(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_his)));
                dicEntity.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));
                dicEntity.setDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));

                list.add(dicEntity);
            } while (cursor.moveToNext());

            cursor.close();
            database.close();

            return list;
        } else {
            cursor.close();
            database.close();

            return list;
        }
    }

    /**
     * @return List of UpdateRecords of all records that were modified, either a favourite, history, or note value.
     */
    public List<UpdateRecord> getUpdateRecords() {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // A row is included when any of the three user fields is set, and a row with fav 0, his 0
        // and no note is left out. The returned list has the shape updateRecords takes, so passing
        // it back writes the same values for each id.
        String query = "SELECT * FROM " + TABLE_DIC + " WHERE " + COL_DIC_fav + "=1 OR " + COL_DIC_his + "=1 OR " + COL_DIC_NOTE + " IS NOT NULL";
        Cursor cursor = database.rawQuery(query, null);
        List<UpdateRecord> records = new ArrayList<>();
        // The loop tests isAfterLast before each read, so an empty result yields an empty list.
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            int word = cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID));
            Integer f;
            Integer h;
            String n;
            Long d;
            int fIndex = cursor.getColumnIndex(COL_DIC_fav);
            int hIndex = cursor.getColumnIndex(COL_DIC_his);
            int nIndex = cursor.getColumnIndex(COL_DIC_NOTE);
            int dIndex = cursor.getColumnIndex(COL_DIC_NOTE_DATE);
            // SQL NULL stays Java null, so updateRecords later skips that field instead of writing
            // a value. Example: fav 1, his 0, with note and note_date NULL, gives UpdateRecord(id,
            // 1, 0, null, null).
            f = cursor.isNull(fIndex) ? null : cursor.getInt(fIndex);
            h = cursor.isNull(hIndex) ? null : cursor.getInt(hIndex);
            n = cursor.isNull(nIndex) ? null : cursor.getString(nIndex);
            d = cursor.isNull(dIndex) ? null : cursor.getLong(dIndex);
            UpdateRecord record = new UpdateRecord(word, f, h, n, d);
            records.add(record);
        }
        if(cursor != null) {
            cursor.close();
        }
        database.close();
        return records;
    }

    public void getWordOfDay() {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // RANDOM() shuffles the rows, so each call picks one row at random; dic must hold at least
        // one row for the reads below.
        String sql = "SELECT * FROM dic ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();

        // The result goes into the MyApplication singleton rather than a return value, so callers
        // read the word of the day from there after this call.
        MyApplication app = MyApplication.getAppInstance();

        app.setWodId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_ID)));
        app.setWodDicType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DIC_type)));
        app.setWod(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_word)));
        app.setWodMean(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean)));
        app.setWodSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_sound)));

        cursor.close();
        database.close();
    }

    public String getWordOfDayMean(String id) {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        // id is bound as text, and a row with this id must exist for the read of mean to succeed.
        String sql = "SELECT * FROM dic where id = ?";
        Cursor cursor = database.rawQuery(sql, new String[] { id });
        cursor.moveToFirst();

        String temp = cursor.getString(cursor.getColumnIndexOrThrow(COL_DIC_mean));
        cursor.close();
        database.close();
        return temp;
    }

    public void removeNote(long wId) {
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // Clears only note, and note_date keeps its old value. With note NULL the row leaves
        // getAllNote, and it leaves getUpdateRecords too unless fav or his is 1.
        String query = "UPDATE " + DatabaseHelper.TABLE_DIC + " SET " + DatabaseHelper.COL_DIC_NOTE + " = NULL WHERE id = " + wId;
        database.execSQL(query);
        database.close();
    }

    /**
     * @param records the list of UpdateRecords all modified records
     */
    public void updateRecords(List<UpdateRecord> records) {
        String sqlUpdate;
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // All records share one open connection, closed after the last one. Records apply in list
        // order, so a later record with the same id overwrites fields set by an earlier one.
        for(UpdateRecord r : records) {
            sqlUpdate = "UPDATE " + TABLE_DIC + " SET ";
            List<String> s = new ArrayList<>();
            // Only non-null fields become assignments, so a record with his null leaves that
            // column as it is.
            if(r.getFavourite() != null) {
                s.add(COL_DIC_fav + "=" + r.getFavourite());
            }
            if(r.getHistory() != null) {
                s.add(COL_DIC_his + "=" + r.getHistory());
            }
            if(r.getNote() != null) {
                // The note's single quotes are doubled, as in addNote, so the text stays one SQL
                // string literal. This list entry also sets note_date, so it holds two
                // assignments.
                s.add("'" + COL_DIC_NOTE + "'=" + "'" + r.getNote().replace("'", "''") + "',"+COL_DIC_NOTE_DATE+"="+r.getNoteDate());
            }

            // The switch joins one to three entries with commas. Example: fav 1, his null, note x,
            // date 7 and id 5 give UPDATE dic SET fav=1, 'note'='x',note_date=7 WHERE id = 5.
            switch (s.size()) {
                case 3: sqlUpdate = "UPDATE " + TABLE_DIC + " SET " + s.get(0) + ", " + s.get(1) + ", " + s.get(2);
                    break;
                case 2: sqlUpdate = "UPDATE " + TABLE_DIC + " SET " + s.get(0) + ", " + s.get(1);
                    break;
                case 1: sqlUpdate = "UPDATE " + TABLE_DIC + " SET " + s.get(0);
                    break;
            }
            sqlUpdate += " WHERE id = " + r.getId();
            database.execSQL(sqlUpdate);
        }
        database.close();
    }

    public void updateRecordsDelete(List<UpdateRecord> records) {
        String sqlUpdate;
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        for(UpdateRecord r : records) {
            sqlUpdate = "UPDATE " + TABLE_DIC + " SET ";
            List<String> s = new ArrayList<>();
            // A non-null field marks what to clear, whatever its value: fav and his go to 0, and
            // note goes to NULL together with note_date.
            if(r.getFavourite() != null) {
                s.add(COL_DIC_fav + " = 0 ");
            }
            if(r.getHistory() != null) {
                s.add(COL_DIC_his + " = 0 ");
            }
            if(r.getNote() != null) {
                s.add(COL_DIC_NOTE + " = NULL, " + COL_DIC_NOTE_DATE + " = NULL ");
            }

            // Example: fav 1, his null, note x for id 5 give UPDATE dic SET fav = 0 , note = NULL,
            // note_date = NULL  WHERE id = 5.
            switch (s.size()) {
                case 3: sqlUpdate = "UPDATE " + TABLE_DIC + " SET " + s.get(0) + ", " + s.get(1) + ", " + s.get(2);
                    break;
                case 2: sqlUpdate = "UPDATE " + TABLE_DIC + " SET " + s.get(0) + ", " + s.get(1);
                    break;
                case 1: sqlUpdate = "UPDATE " + TABLE_DIC + " SET " + s.get(0);
                    break;
            }
            sqlUpdate += " WHERE id = " + r.getId();
            database.execSQL(sqlUpdate);
        }
        database.close();
    }
}

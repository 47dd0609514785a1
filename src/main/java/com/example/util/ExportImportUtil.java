/*
 * Reads and writes the app's backup file, herbs_dictionary.setting, in a folder named after the
 * app under external storage. writeArray wraps the given data array under "DataList" and adds a
 * "SettingList" object holding night mode, screen-stay and font from MyApplication. readArray
 * reverses this: it restores those three settings and returns the rows as UpdateRecords. Callers
 * reach the class through getInstance, so the context of the first call stays for the process. The
 * constructor also sets the static folder name.
 */
package com.example.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.item.UpdateRecord;
import com.pelmefen.herbsdictionary.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportImportUtil {
    public static final String BACKUP_FILE_NAME = "herbs_dictionary";
    /**
     * Extension of the backup file, including the leading '.'
     */
    public static final String BACKUP_FILE_EXTENSION = ".setting";
    private final Context context;
    private static ExportImportUtil INSTANCE;
    private static String BACKUP_FOLDER;
    /**
     * Each construction overwrites the static BACKUP_FOLDER. For example, an app_name of "Herbs"
     * gives "/Herbs/".
     */
    public ExportImportUtil(Context context) {
        this.context = context;
        BACKUP_FOLDER="/" + context.getResources().getString(R.string.app_name) + "/";
    }
    /**
     * Reads the whole file, adding '\n' after each line. An IOException is swallowed, so the
     * caller gets whatever was read before it, possibly an empty string, which later fails JSON
     * parsing.
     */
    private String ReadTextFromFile(File file) {
        StringBuilder text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
        }
        return text.toString();
    }

    /**
     * Moves the file read onto AsyncTask's background thread. readArray still blocks on get(), so
     * the caller waits for the read anyway.
     */
    private class ReadFileJson extends AsyncTask<File, Void, String> {
        @Override
        protected String doInBackground(File... files) {
            return ReadTextFromFile(files[0]);
        }
    }

    private void addField(PrintWriter mPrintWriter, String field) {
        mPrintWriter.write(field);
        mPrintWriter.write("\r\n");
    }


    public synchronized void deleteFile(String fileName){
        synchronized (ExportImportUtil.class) {
            File file;
            file = new File(getFolderPath()
                    + fileName);

            // File.delete reports failure by returning false, and that result is ignored.
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
// Nothing to do
                }
            }
        }
    }

    /**
     * When the file is missing, this creates one directory level and an empty file. When the file
     * exists, it deletes it and returns a File for the same path, which FileWriter then recreates.
     * As a result, a backup replaces the old file even though the writer opens in append mode.
     */
    private File getFile(String fileName) {
        File mFile;
        mFile = new File(getFolderPath() + fileName);

        if (!mFile.exists()) {
            mFile.getParentFile().mkdir();
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            deleteFile(fileName);
        }
        return mFile;
    }

    private String getFolderPath(){
        // From API 29 the folder sits in the app-specific external directory. Before that, it sits
        // at the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Use scoped storage
            return context.getExternalFilesDir(null) + BACKUP_FOLDER;
        } else {
            //Use system path
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + BACKUP_FOLDER;
        }
    }

    public static ExportImportUtil getInstance(Context context) {
        if(INSTANCE == null) {
            synchronized (ExportImportUtil.class) {
                if(INSTANCE == null) {
                    INSTANCE = new ExportImportUtil(context);
                }
            }
        }
        return INSTANCE;
    }

    private PrintWriter getPrintWriter(File file) throws IOException {
        return new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
    }


    /**
     * Returns null when no backup has been written yet.
     */
    public File getBackupFile() {
        File file = new File(getFolderPath() + BACKUP_FILE_NAME+BACKUP_FILE_EXTENSION);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * The settings are saved before DataList is read, so a file with a valid SettingList but a
     * broken DataList still changes the settings. On failure this shows a toast and returns the
     * records parsed so far, which is empty if the failure came before the loop.
     */
    public  ArrayList<UpdateRecord> readArray(File file) {
        String jsonString = null;
        ArrayList<UpdateRecord> updateRecords = new ArrayList<>();
        try {
            jsonString = new ReadFileJson().execute(file).get();

            JSONObject mainObject = new JSONObject(jsonString);
            JSONObject uniObject = mainObject.getJSONObject("SettingList");
            MyApplication myApp = MyApplication.getAppInstance();
            myApp.saveNight(uniObject.getBoolean("NightMode"));
            myApp.saveKeep(uniObject.getBoolean("screen_stay"));
            myApp.saveFont(uniObject.getInt("Font"));
            JSONArray mJSONArray = mainObject.getJSONArray("DataList");

            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject object = mJSONArray.getJSONObject(i);
                UpdateRecord updateRecord = new UpdateRecord();
                // BackupUtil writes id, favourite and history as quoted strings. getInt and
                // getLong convert numeric strings, so these reads still work.
                updateRecord.setId(object.getInt("id"));
                if (object.has("favourite"))
                    updateRecord.setFavourite(object.getInt("favourite"));
                if (object.has("history"))
                    updateRecord.setHistory(object.getInt("history"));
                if (object.has("note"))
                    updateRecord.setNote(object.getString("note"));
                if (object.has("note_date"))
                    updateRecord.setNoteDate(object.getLong("note_date"));
                updateRecords.add(updateRecord);
            }
            Toast.makeText(context, "Done.", Toast.LENGTH_SHORT).show();
        } catch (InterruptedException e) {
            Toast.makeText(context, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (ExecutionException e) {
            Toast.makeText(context, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (JSONException e) {
            Toast.makeText(context, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return updateRecords;
    }

    
    /**
     * Returns null when there is no context, on an IO or JSON failure, or when the writer reports
     * an error; otherwise it returns the written file.
     */
    public File writeArray(JSONArray mJSONArray) {
        if (context == null) {
            Log.i("", " : EMPTY CONTEXT");
            return null;
        }
        PrintWriter mPrintWriter;
        File file = null;
        try {
            file = getFile(BACKUP_FILE_NAME+BACKUP_FILE_EXTENSION);
            mPrintWriter = getPrintWriter(file);
            JSONObject mainObject = new JSONObject();
            mainObject.put( "DataList", mJSONArray );

            MyApplication myApp = MyApplication.getAppInstance();
            JSONObject uniObject = new JSONObject();
            uniObject.put("NightMode", myApp.getNight());
            uniObject.put("screen_stay", myApp.getKeep());
            uniObject.put("Font", myApp.getFont());
            mainObject.put("SettingList",uniObject);
            // The whole object is written as one line ending in "\r\n".
            addField(mPrintWriter, mainObject.toString());
            mPrintWriter.close();
            // PrintWriter keeps write errors, such as a full disk, to itself.
            if (mPrintWriter.checkError())
                return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}

/*
 * Backs up the user's saved word data when its broadcast arrives. onReceive first fills the
 * context, database helper and app-version fields, then calls exportData. exportData reads every
 * update record from the database, turns each into a JSON object and hands the array to
 * ExportImportUtil to write. Only when a file comes back does onReceive record the backup time,
 * the backup flag and the app version in MyApplication.
 */
package com.example.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.item.UpdateRecord;
import com.example.util.ExportImportUtil;
import com.example.util.MyApplication;
import com.pelmefen.herbsdictionary.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupUtil extends BroadcastReceiver {
    private File file;
    Context context;
    DatabaseHelper dbHelper;
    private MyApplication AppC;
    int versionCode;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        AppC = MyApplication.getAppInstance();
        ExportImportUtil mExportImportUtil = ExportImportUtil.getInstance(context);
        file = mExportImportUtil.getBackupFile();
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails, versionCode keeps its earlier value, which is 0 on a new
            // receiver instance.
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        exportData();
        // exportData leaves file null when nothing was written.
        if (file == null)
            return;
        AppC.setLastBackupDate(System.currentTimeMillis());
        AppC.setIsbackUp(true);
        AppC.setVersionCode(versionCode);

    }

    private void exportData() {
        List<UpdateRecord> items = dbHelper.getUpdateRecords();
        List<JSONObject> objects = new ArrayList<>();
        for (UpdateRecord updateRecord : items) {
            // The text uses single quotes, so it depends on JSONObject's parser accepting
            // single-quoted names and values.
            String jsonString = "{'id':'" + updateRecord.getId() + "',";
            List<String> infoList = new ArrayList<>();
            if (updateRecord.getFavourite() != null)
                infoList.add("'favourite':" + "'" + updateRecord.getFavourite() + "'");
            if (updateRecord.getHistory() != null)
                infoList.add("'history':" + "'" + updateRecord.getHistory() + "'");
            if (updateRecord.getNote() != null)
                infoList.add("'note':" + JSONObject.quote(updateRecord.getNote()) + ",'note_date':" + "'" + updateRecord.getNoteDate() + "'");
            // With no favourite, history or note, no case matches and the text keeps a trailing
            // comma and no closing brace. Parsing then fails, and the catch below logs the record
            // and drops it.
            switch (infoList.size()) {
                case 1:
                    jsonString += infoList.get(0) + "}";
                    break;
                case 2:
                    jsonString += infoList.get(0) + ", " + infoList.get(1) + "}";
                    break;
                case 3:
                    jsonString += infoList.get(0) + ", " + infoList.get(1) + ", " + infoList.get(2) + "}";
                    break;
            }
            try {
                JSONObject object = new JSONObject(jsonString);
                objects.add(object);
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + jsonString);
            }
        }
        JSONArray mJSONArray = new JSONArray(objects);
        // The returned file replaces the field, so a null here tells onReceive that nothing was
        // written.
        file = ExportImportUtil.getInstance(context).writeArray(mJSONArray);

    }
}

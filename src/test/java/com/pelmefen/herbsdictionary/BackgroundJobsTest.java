/*
 * Tests the work done outside any screen: the boot broadcast scheduling a daily backup alarm, the
 * backup receiver writing a settings file and restoring from it, and the word-of-the-day receiver
 * posting a notification. Broadcasts go through deliver, which waits for the receivers to run
 * before the asserts. The backup test also reads a file that is not a backup and replaces the
 * backup folder with a plain file to check that a failed write is not recorded.
 */
package com.pelmefen.herbsdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.item.UpdateRecord;
import com.example.util.ExportImportUtil;
import com.example.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent intent) {
        // sendBroadcast only queues the broadcast; idling the main looper runs the queued
        // onReceive calls, so their effects are visible to the next assert.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootSchedulesDailyBackupAlarm() throws Exception {
        long now = System.currentTimeMillis();
        // setPackage limits delivery to this app's receivers.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm is scheduled on boot.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger is the next occurrence of the configured hour and minute: if that time of
        // day has already passed, it falls tomorrow, still within a day of now; the one-second
        // margin allows for a trigger set a moment before this test read the clock.
        assertTrue(alarm.getTriggerAtMs() > now - 1000 && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Calendar uses the default time zone, the same one the receiver uses when it sets the
        // hour and minute.
        assertEquals(app.getResources().getInteger(R.integer.hour), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(app.getResources().getInteger(R.integer.minute), at.get(Calendar.MINUTE));

        // The alarm's intent reaches the backup.
        alarm.operation.send();
        // Runs the backup receiver that the alarm's PendingIntent reached.
        ShadowLooper.idleMainLooper();
        assertTrue(ExportImportUtil.getInstance(app).getBackupFile().exists());
    }

    @Test
    public void backupWritesFileAndRestoreAppliesIt() throws Exception {
        MyApplication myApp = MyApplication.getAppInstance();
        DatabaseHelper db = new DatabaseHelper(app);
        // DatabaseHelperTest shows addFav(1, id) marking a word as favourite; ids 1, 2 and 3 are
        // Basil, Chamomile and Coriander, so three rows change here, one change each.
        db.addFav(1, 1);
        db.addHistory(2);
        // The double quotes check that the backup format keeps them intact through writing and
        // reading.
        db.addNote(3, "a \"quoted\" note");
        // Night is saved as true now and set to false before restoring, so the final check shows
        // the setting travels in the backup.
        myApp.saveNight(true);

        // An explicit intent by class name reaches the backup receiver directly.
        deliver(new Intent().setClassName(app, "com.example.backup.BackupUtil"));
        ExportImportUtil util = ExportImportUtil.getInstance(app);
        File backup = util.getBackupFile();
        assertEquals("herbs_dictionary.setting", backup.getName());
        // The backup lives in a folder named after the app, in the file herbs_dictionary.setting.
        assertEquals(app.getString(R.string.app_name), backup.getParentFile().getName());
        SharedPreferences prefs = app.getSharedPreferences("herbs_dictionary", Context.MODE_PRIVATE);
        // Both flags in the shared preferences file record a successful backup.
        assertTrue(prefs.getBoolean("is_backup", false));
        assertTrue(prefs.getLong("last_backup_date", 0) > 0);

        // A fresh database and settings, as on a new install.
        new File(db.databasePath).delete();
        // The database file was deleted, so this construction copies a fresh one from the assets,
        // with no favourites, history or notes.
        db = new DatabaseHelper(app);
        myApp.saveNight(false);
        List<UpdateRecord> records = util.readArray(backup);
        // One record for each of the three changed rows written above.
        assertEquals(3, records.size());
        db.updateRecords(records);
        assertEquals(Arrays.asList("Basil"), DatabaseHelperTest.words(db.getAllFav()));
        assertEquals(Arrays.asList("Chamomile"), DatabaseHelperTest.words(db.getAllHistory()));
        assertEquals("a \"quoted\" note", db.getNote(3));
        // Night was set to false above, so true here shows that restoring through readArray and
        // updateRecords also brought back the saved setting.
        assertTrue(myApp.getNight());

        File notBackup = new File(app.getCacheDir(), "other.setting");
        try (FileWriter writer = new FileWriter(notBackup)) {
            writer.write("not a backup");
        }
        // A file without the backup format gives an empty list and a toast, not an exception.
        assertTrue(util.readArray(notBackup).isEmpty());
        assertEquals("Your selected file does not supported.", ShadowToast.getTextOfLatestToast());

        // A backup that cannot be written is not recorded as done.
        prefs.edit().putBoolean("is_backup", false).commit();
        File folder = backup.getParentFile();
        // The backup file must be deleted first, as a folder can only be deleted when empty; a
        // plain file of the folder's name then blocks the backup from writing there.
        assertTrue(backup.delete() && folder.delete() && folder.createNewFile());
        deliver(new Intent().setClassName(app, "com.example.backup.BackupUtil"));
        // The default here is true, so this passes only when the stored value is false, that is,
        // when the failed backup left the flag unset.
        assertFalse(prefs.getBoolean("is_backup", true));
    }

    @Test
    public void wordOfDayPostsNotificationOpeningDetails() {
        // Runs the word-of-the-day receiver once.
        deliver(new Intent().setClassName(app, "com.example.backup.WordOfDayReceiver"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        String word = shadowOf(notification).getContentText().toString();
        // The posted text is a real word: a word-mode search for it over all types finds at least
        // one row.
        assertFalse(new DatabaseHelper(app).getSearch(0, word, 0).isEmpty());

        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(word, ((DicEntity) open.getSerializableExtra("dic")).getWord());
        // The flag makes leaving the detail screen open the search screen, as no screen lies
        // behind the notification's.
        assertTrue(open.getBooleanExtra("isFromNotification", false));
    }
}

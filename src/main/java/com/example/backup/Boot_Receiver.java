/*
 * Schedules BackupUtil to run once a day, each time this receiver gets a broadcast. The start time
 * is today at the hour and minute read from integer resources. If that time has already passed, it
 * moves to the same time tomorrow. The alarm uses RTC_WAKEUP, so it fires at wall-clock time and
 * wakes the device.
 */
package com.example.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.util.PaidUtil;
import com.pelmefen.herbsdictionary.R;

import java.util.Calendar;

public class Boot_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, BackupUtil.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PaidUtil.pendingIntentFlag);
        Calendar calendar4StartTime = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar4StartTime.set(Calendar.HOUR_OF_DAY, context.getResources().getInteger(R.integer.hour));
        calendar4StartTime.set(Calendar.MINUTE, context.getResources().getInteger(R.integer.minute));
        calendar4StartTime.set(Calendar.SECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        long alarmTime = calendar4StartTime.getTimeInMillis();
        // For example, with resources 2 and 30 and a current time of 10:00, today's 02:30:00 is
        // already past, so the first run is tomorrow at 02:30.
        if (alarmTime < currentTime) {
            calendar4StartTime.add(Calendar.DAY_OF_MONTH, 1);
            alarmTime = calendar4StartTime.getTimeInMillis();
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}

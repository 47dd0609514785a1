/*
 * Posts a word-of-day notification that opens the word's detail screen when tapped. The receiver
 * calls the database's getWordOfDay and ignores its return value. It then builds a DicEntity whose
 * id, word, sound and type come from MyApplication getters; only the meaning is looked up in the
 * database, by that id. The entity travels as an extra to DicDetailActivity through a
 * PendingIntent. The notification is posted on a channel that is created first on API 26 and
 * above.
 */
package com.example.backup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;
import com.pelmefen.herbsdictionary.DatabaseHelper;
import com.pelmefen.herbsdictionary.DicDetailActivity;
import com.pelmefen.herbsdictionary.DicEntity;
import com.pelmefen.herbsdictionary.R;

public class WordOfDayReceiver extends BroadcastReceiver {
    DatabaseHelper databaseHelper;
    MyApplication MyApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        databaseHelper = new DatabaseHelper(context);
        MyApp = MyApplication.getAppInstance();
        databaseHelper.getWordOfDay();
        DicEntity dicEntity = new DicEntity();
        dicEntity.setId(MyApp.getWodId());
        dicEntity.setWord(MyApp.getWod());
        dicEntity.setMean(databaseHelper.getWordOfDayMean(String.valueOf(MyApp.getWodId())));
        // The favourite and history flags are fixed values here, not read from stored state.
        dicEntity.setFav(0);
        dicEntity.setHis(1);
        dicEntity.setSound(MyApp.getWodSound());
        dicEntity.setDicType(MyApp.getWodDicType());

        Intent detailIntent = new Intent(context, DicDetailActivity.class);
        detailIntent.putExtra("dic", dicEntity);
        detailIntent.putExtra("pos", 0);
        detailIntent.putExtra("isFromNotification", true);

        // The word id is used as the request code, so different words get separate PendingIntents
        // while the same id maps to the same one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, dicEntity.getId(), detailIntent, PaidUtil.pendingIntentFlag);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id comes from a string resource and must match the id passed to the builder
        // below, or the notification has no channel on API 26+.
        String channelId = context.getString(R.string.notification_channel_name);
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // reset its user-chosen importance or sound, so this runs safely on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // On API 26+ the channel decides sound and vibration. Below that, the builder's setSound
        // and setDefaults provide them.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setTicker(context.getResources().getString(R.string.menu_word))
                .setContentText(MyApp.getWod())
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        // The fixed id 0 makes each new notification replace the previous one. setOnlyAlertOnce
        // stops a repeat sound if that notification is still showing.
        notificationManager.notify(0, mBuilder.build());
    }

}

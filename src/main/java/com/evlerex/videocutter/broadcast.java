/*
 * Posts a high-priority notification with a big picture that opens MainActivity when tapped; it
 * does this for any broadcast this receiver gets, without reading the intent's action or extras.
 */
package com.evlerex.videocutter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class broadcast extends broadcast_receiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // NEW_TASK is needed because the activity is started from a receiver's context rather than
        // from an activity.
        Intent activityIntent = new Intent(context,MainActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no flags: a later call with an equal intent returns the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);

        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner);

        // On Android 8 and later the notification appears only if a channel with id "Video
        // Complete" exists, so it is created first (creating it again changes nothing).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("Video Complete", "Video Complete",
                            NotificationManager.IMPORTANCE_HIGH));
        }

        // The second setDefaults call replaces the first, so only the default
        // sound applies.
        Notification notification = new NotificationCompat.Builder(context, "Video Complete")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("Fastest ringtone maker !")
                .setContentText("Try Now")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture))
                .build();

        // The fixed id 1 makes each broadcast replace the previous notification instead of adding
        // another, and setOnlyAlertOnce stops the replacement from alerting again while the old
        // one is still shown.
        notificationManagerCompat.notify(1, notification);
    }
}

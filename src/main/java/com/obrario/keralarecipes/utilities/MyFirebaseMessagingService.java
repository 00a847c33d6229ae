/*
 * Turns incoming Firebase push messages into a system notification that opens the main screen.
 * onMessageReceived stores the vibrator in the shared field v and, only when the message carries a
 * notification part, passes its body to sendNotification. sendNotification relies on v already
 * being set. The notification shows the body with a bundled big picture, plays the default sound,
 * vibrates once and launches KeralaRecipesMain flagged to show today's special.
 */
package com.obrario.keralarecipes.utilities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrario.keralarecipes.KeralaRecipesMain;
import com.obrario.keralarecipes.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    Vibrator v;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Must run before sendNotification, which calls v.vibrate and would fail on a null field.
        v=(Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A message with only a data payload has no notification part, and nothing to show.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, KeralaRecipesMain.class);
        intent.putExtra(KeralaRecipesMain.EXTRA_TODAYS_SPECIAL, true);
        // With CLEAR_TOP, if KeralaRecipesMain is already running, the activities above it are
        // closed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and request code 0 is reused for
        // every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap bitmap_image = BitmapFactory.decodeResource(getResources(), R.drawable.keralanav);
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        // The body appears both as the summary under the big picture and as the collapsed content
        // text.
        notiStyle.setSummaryText(messageBody);
        notiStyle.bigPicture(bitmap_image);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.keralarecipes)
                .setContentText(messageBody)
                .setStyle(notiStyle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        v.vibrate(500); // 500 is time in ms
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is fixed at 0, so each new message replaces the previous notification rather than
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}

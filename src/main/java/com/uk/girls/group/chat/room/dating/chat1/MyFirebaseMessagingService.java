/*
 * Turns incoming data messages into notifications that open MainActivity with a group name.
 * handleIntent intercepts any incoming intent with extras, copies every extra into a RemoteMessage
 * as a string and calls onMessageReceived itself. It falls back to the default handling when there
 * are no extras or the copy throws. onMessageReceived shows nothing unless the "noti" setting is
 * "1", the title has at least four parts and its first part differs from this device's stored id.
 * Each notification uses a random id that doubles as its pending intent request code.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.uk.girls.group.chat.room.dating.R;

import java.util.Random;

@SuppressWarnings("deprecation")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id names the channel in setupChannels and is given to each builder, so
     * notifications land in that channel.
     */
    private final String ADMIN_CHANNEL_ID ="admin_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Defaults to "1", so notifications show until the setting is stored with another value.
        String notify = preferences.getString("noti","1");
        if(notify.equals("1")) {
            String title = remoteMessage.getData().get("title");
            // A title that is missing or has fewer than four '/'-separated parts is dropped. Part 0
            // is the sender device id, part 2 is the group name, and parts 1 and 3 form the title;
            // for example "x/Ann/G1/Chat" gives "Ann @Chat".
            String[] titleParts = title == null ? new String[0] : title.split("/");
            SharedPreferences devicePrefs = getSharedPreferences("deviceid", Context.MODE_PRIVATE);
            // Compared with the sender id in the title so that this device's own messages raise no
            // notification.
            String deviceid = devicePrefs.getString("Id","");
            if(titleParts.length >= 4 && !titleParts[0].equals(deviceid)) {
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity reads the group name from the "gname" extra.
                intent.putExtra("gname",titleParts[2]);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Ids fall in 0..2999; two messages drawing the same id make the later
                // notification replace the earlier one.
                int notificationID = new Random().nextInt(3000);

            /*
              Apps targeting SDK 26 or above (Android O) must implement notification channels and add its notifications to at least one of them.
              Therefore, confirm if version is Oreo or higher, then setup notification channel
             */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Runs for every message; creating a channel whose id already exists does not
                    // add a second channel.
                    setupChannels(notificationManager);
                }

                // If MainActivity is already in the task, the activities above it are cleared so
                // it comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Its own request code, so each notification keeps its own group.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(titleParts[1] + " @" + titleParts[3])
                        .setAutoCancel(true)
                        .setSound(notificationSoundUri)
                        .setContentIntent(pendingIntent);

                // A body that parses as a URL is taken as a picture link and shown as fixed text
                // instead of the link.
                if (URLUtil.isValidUrl(remoteMessage.getData().get("message"))) {
                    notificationBuilder.setContentText("Send a picture");
                } else {
                    notificationBuilder.setContentText(remoteMessage.getData().get("message"));
                }
                //Set notification color to match your app color template
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Resources.getColor(int) is deprecated, which the class-level
                    // SuppressWarnings covers.
                    notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                notificationManager.notify(notificationID, notificationBuilder.build());
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(NotificationManager notificationManager){
        CharSequence adminChannelName = "New notification";
        String adminChannelDescription = "Device to devie notification";

        NotificationChannel adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }


    }

    @Override
    public void handleIntent(Intent intent) {
        try {
            if (intent.getExtras() != null) {
                RemoteMessage.Builder builder = new RemoteMessage.Builder("MyFirebaseMessagingService");
                for (String key : intent.getExtras().keySet()) {
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                onMessageReceived(builder.build());
            } else {
                super.handleIntent(intent);
            }
        }catch (Exception e){
            super.handleIntent(intent);
        }
    }
}

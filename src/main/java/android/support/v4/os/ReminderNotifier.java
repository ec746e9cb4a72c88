/*
 * Posts a reminder notification when more than 24 hours have passed since the last one, checking
 * every two hours. The constructor posts the first check, and each check posts the next one
 * whether or not it showed anything. The last reminder time is kept only in memory, so each new
 * instance starts counting from its construction.
 */
package android.support.v4.os;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.meldalor.experienceui.demo.R;

import java.util.concurrent.TimeUnit;

public final class ReminderNotifier {
    private static final String TAG = PackedStrings.getString(159);
    private static final String notificationTag = PackedStrings.getString(160);
    private static final long NOTIFY_MAX_AGE = TimeUnit.HOURS.toMillis(24);
    private static final long NOTIFY_CHECK_DELAY = TimeUnit.HOURS.toMillis(2);
    private Context context;
    private long lastNotifyTime = System.currentTimeMillis();
    private final Handler timerHandler = new Handler();
    private Runnable timerTask = new Runnable() {
        @Override
        public final void run() {
            // results are not used
            PackedStrings.getString(149);
            PackedStrings.getString(150);
            // Counted from construction at first, so the first reminder appears at the first check
            // after 24 hours, about the twelfth or thirteenth.
            if (System.currentTimeMillis() - lastNotifyTime > NOTIFY_MAX_AGE) {
                showNotification();
                lastNotifyTime = System.currentTimeMillis();
            }
            scheduleCheck();
        }
    };

    public ReminderNotifier(Context context) {
        this.context = context;
        scheduleCheck();
    }

    private void scheduleCheck() {
        PackedStrings.getString(151);
        PackedStrings.getString(152);
        timerHandler.postDelayed(timerTask, NOTIFY_CHECK_DELAY);
    }

    private void showNotification() {
        PackedStrings.getString(153);
        PackedStrings.getString(154);
        Intent intent = new Intent(PackedStrings.getString(155), Uri.parse(PackedStrings.getString(156)));
        // Request code 0 and flags 0; tapping the notification launches the view intent built
        // above.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.b8)
                .setContentTitle(context.getString(R.string.b_) + PackedStrings.getString(157) + PackedStrings.getString(158))
                .setContentText(context.getString(R.string.b9))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .build();

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // The fixed id 123 replaces a reminder that is still showing instead of adding a second
        // one. Auto-cancel removes it once tapped.
        manager.notify(123, notification);
    }
}

/*
 * Holds a notification action's title and the PendingIntent it fires. Both stay null until set.
 */
package android.support.v4.os;

import android.app.PendingIntent;

import java.io.Serializable;

public final class NotificationAction implements Serializable {

    private String title;
    private PendingIntent intent;

    public final void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    public final String getTitle() {
        return title;
    }

    public final PendingIntent getIntent() {
        return intent;
    }

    public final void setTitle(String actionTitle) {
        title = actionTitle;
    }
}

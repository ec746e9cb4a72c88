/*
 * Copies a platform Notification.Action's title, as a String, and its PendingIntent into a new
 * NotificationAction.
 */
package android.support.v4.os;

import android.app.Notification;

public final class NotificationActionMapper {

    public static NotificationAction fromAction(Notification.Action remoteAction) {
        NotificationAction action = new NotificationAction();
        action.setTitle(remoteAction.title.toString());
        action.setIntent(remoteAction.actionIntent);
        return action;
    }
}

package com.meldalor.experienceui.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.meldalor.experienceui.ExperienceApplication;

/**
 * Hands posted and removed notifications to the application's tracker, and registers itself with
 * the application once connected so rows can cancel notifications through it.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        ((ExperienceApplication) getApplication()).setNotificationListener(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        ((ExperienceApplication) getApplication()).getNotificationTracker().onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        ((ExperienceApplication) getApplication()).getNotificationTracker().onNotificationRemoved(sbn);
    }
}

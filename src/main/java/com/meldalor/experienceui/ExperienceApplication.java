package com.meldalor.experienceui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.os.ClockTextUpdater;
import android.support.v4.os.NotificationTracker;
import android.support.v4.os.ReminderNotifier;
import android.support.v4.os.StateListener;
import android.view.View;

import com.meldalor.experienceui.service.NotificationListener;

import java.util.ArrayList;

/**
 * Holds the shared clock updater and notification tracker, and turns screen broadcasts into
 * states for its listeners: screen off 0, screen on 4, user present 8.
 */
public class ExperienceApplication extends Application {

    /**
     * Set by OverlayService once its windows are added, cleared when it is destroyed.
     */
    public boolean ready;

    // members
    private ArrayList<StateListener> listeners = new ArrayList<StateListener>();
    private ClockTextUpdater clockUpdater;
    private NotificationTracker notificationTracker;
    private NotificationListener notificationListener;

    @Override
    public void onCreate() {
        super.onCreate();

        // the clock updater registers itself as a listener
        clockUpdater = new ClockTextUpdater(this);
        notificationTracker = new NotificationTracker(this);
        // keeps rescheduling its own check, so no reference is needed
        new ReminderNotifier(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // screen broadcasts only reach receivers registered at runtime
        registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    notifyListeners(View.VISIBLE);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    notifyListeners(View.INVISIBLE);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    notifyListeners(View.GONE);
                }
            }
        }, filter);
    }

    private void notifyListeners(int state) {
        // in the order they were added
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public ClockTextUpdater getClockUpdater() {
        return clockUpdater;
    }

    public NotificationTracker getNotificationTracker() {
        return notificationTracker;
    }

    /**
     * The connected notification listener service, null until it connects.
     */
    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }
}

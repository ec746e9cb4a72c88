/*
 * Runs the app's start path under Robolectric and prints what it holds at each step. Launching the
 * main activity starts the overlay service. The listener service is then connected and posts one
 * clearable and one ongoing notification, and last come screen off, screen on and user present
 * broadcasts. A state listener on the application prints each state it hears, so its lines appear
 * between the broadcast lines.
 */
package com.meldalor.experienceui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.os.NotificationData;
import android.support.v4.os.StateListener;

import com.meldalor.experienceui.overlay.OverlayService;
import com.meldalor.experienceui.service.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/**
 * The start example (README's start command, not part of the tests): does the host's part under
 * Robolectric and prints what the app then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        ExperienceApplication app = (ExperienceApplication) RuntimeEnvironment.getApplication();
        app.addListener(new StateListener() {
            @Override
            public void onStateChanged(int state) {
                System.out.println("state heard: " + state);
            }
        });

        // the user grants the overlay permission, then opens the app
        ShadowSettings.setCanDrawOverlays(true);
        // setup takes the activity through create, start and resume; Robolectric only records the
        // service it starts, so the intent is read from the shadow and the service is built by
        // hand.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("launcher started: " + started.getComponent().getClassName());
        // The service is built with the launcher's intent, and onStartCommand is then called
        // directly with start id 1.
        OverlayService service = Robolectric.buildService(OverlayService.class, started).create().get();
        try {
            service.onStartCommand(started, 0, 1);
            System.out.println("OverlayService started, ready=" + app.ready);
        } catch (RuntimeException e) {
            // on a device this exception ends the process; here the failed service is dropped
            System.out.println("OverlayService created; adding its windows failed: " + e);
            // The service is removed as a state listener, so the later broadcasts do not reach it.
            app.removeListener(service);
        }

        // the system connects the listener and posts two notifications through it
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onListenerConnected();
        listener.onNotificationPosted(post(1, "Message", "Hello from a friend", false));
        listener.onNotificationPosted(post(2, "Music", "Now playing", true));
        // The 200 ms step delivers the tracker's delayed change notice before the lists are
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        for (NotificationData data : app.getNotificationTracker().getClearableNotifications()) {
            System.out.println("clearable: " + data.getTitle() + " / " + data.getText());
        }
        for (NotificationData data : app.getNotificationTracker().getOngoingNotifications()) {
            System.out.println("ongoing: " + data.getTitle() + " / " + data.getText());
        }

        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            System.out.println("broadcast: " + action);
            app.sendBroadcast(new Intent(action));
            // Idling after each broadcast lets its state line print before the next broadcast is
            // sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static StatusBarNotification post(int id, String title, String text, boolean ongoing) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication())
                .setContentTitle(title).setContentText(text).setOngoing(ongoing).build();
        // The post time is the current clock; the tag is null and the uid and user are this
        // process's.
        return new StatusBarNotification("com.meldalor.experienceui.demo", "com.meldalor.experienceui.demo", id,
                null, Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }
}

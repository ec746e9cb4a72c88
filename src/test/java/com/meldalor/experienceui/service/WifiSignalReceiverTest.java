/*
 * Sends Wi-Fi broadcasts through the application and checks that a WifiSignalReceiver reports
 * connects, disconnects and signal levels to its listener in the order they were sent. Each send
 * idles the main looper so the receiver handles one broadcast before the next is sent.
 */
package com.meldalor.experienceui.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.meldalor.experienceui.ExperienceApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiSignalReceiverTest {

    /**
     * The cast fails unless Robolectric creates ExperienceApplication from the manifest.
     */
    private final ExperienceApplication app = (ExperienceApplication) RuntimeEnvironment.getApplication();

    private void send(String action, Intent extras) {
        app.sendBroadcast(extras.setAction(action));
        // Broadcasts are delivered on the main looper; without idling, the log would still be
        // empty when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent net(boolean connected) {
        // Wi-Fi NetworkInfo whose detailed state and connected flag both follow the argument.
        return new Intent().putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    // Robolectric computes the level from a set fraction of the top level, not from the RSSI
    private void rssi(float fraction) {
        ShadowWifiManager.setSignalLevelInPercent(fraction);
        send(WifiManager.RSSI_CHANGED_ACTION, new Intent().putExtra(WifiManager.EXTRA_NEW_RSSI, -60));
    }

    @Test
    public void stateAndLevelReachListener() {
        final StringBuilder log = new StringBuilder();
        // The test registers nothing itself, so whatever the constructor sets up is the only way
        // the broadcasts reach this listener.
        new WifiSignalReceiver(app, new WifiSignalReceiver.SignalListener() {
            public void onSignalLevelChanged(int level) { log.append(level).append(' '); }
            public void onWifiDisconnected() { log.append("off "); }
            public void onWifiConnected() { log.append("on "); }
        });
        send(WifiManager.NETWORK_STATE_CHANGED_ACTION, net(true));
        send(WifiManager.NETWORK_STATE_CHANGED_ACTION, net(false));
        rssi(0f);
        rssi(0.5f);
        rssi(1f); // leaves Robolectric's static default
        // Levels follow the set fraction of a top level of 3: 0 gives 0, 0.5 gives 1.5, which
        // comes out as 1, and 1 gives 3.
        assertEquals("on off 0 1 3 ", log.toString());
    }
}

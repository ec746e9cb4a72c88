/*
 * Turns Wi-Fi broadcasts into listener calls: RSSI changes become a signal level from 0 to 3, and
 * network state changes become a connected or disconnected call. Because the constructor registers
 * the receiver on the given context, broadcasts arrive as soon as the object exists.
 */
package com.meldalor.experienceui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Reports the Wi-Fi signal level (0 to 3) and connection changes to one listener. It registers
 * itself on construction.
 */
public class WifiSignalReceiver extends BroadcastReceiver {

    public interface SignalListener {
        void onSignalLevelChanged(int level);

        void onWifiDisconnected();

        void onWifiConnected();
    }

    /**
     * The only receiver of every callback; the constructor sets it once.
     */
    private SignalListener listener;

    public WifiSignalReceiver(Context context, SignalListener listener) {
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // four levels, one per row of the overlay's Wi-Fi icons
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            // A missing RSSI extra defaults to -200, far below any real reading, so
            // calculateSignalLevel reports level 0.
            listener.onSignalLevelChanged(WifiManager.calculateSignalLevel(rssi, 4));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Any state other than connected, such as connecting, is reported as a disconnect.
            if (info.isConnected()) {
                listener.onWifiConnected();
            } else {
                listener.onWifiDisconnected();
            }
        }
    }
}

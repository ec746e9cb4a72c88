/*
 * Watches cellular signal strength through the TelephonyManager. It reports a level and an
 * operator name to a SignalCallback, each only when it differs from the last one stored. Listening
 * starts in the constructor if the telephony service exists. A handler task runs every 15 seconds
 * and re-registers the listener when no update has arrived for over a minute. On API 23 and up
 * each update's level comes from SignalStrength.getLevel; below that it comes from the GSM
 * strength mapped by gsmToLevel. A preference chooses which name is reported.
 */
package android.support.v4.os;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.meldalor.experienceui.demo.R;

import java.util.concurrent.TimeUnit;

public class SignalStrengthListener extends PhoneStateListener {

    private static final String TAG = SignalStrengthListener.class.getSimpleName();

    private static final long POLL_INTERVAL_MS = TimeUnit.SECONDS.toMillis(15);
    private static final long RESET_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private Context context;
    private TelephonyManager telephony;
    private SignalCallback callback;

    // members
    private String operatorName = PackedStrings.getString(211);
    private int signalLevel = 0;
    /**
     * Set at construction, so with no update the first restart happens at the first poll more than
     * a minute later.
     */
    private long lastUpdate = System.currentTimeMillis();

    private final Handler handler = new Handler();
    /**
     * Runs on the looper of the thread that created this object and reposts itself after every
     * run, whatever the check found.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public final synchronized void run() {
            if (System.currentTimeMillis() - lastUpdate > RESET_INTERVAL_MS) {
                // lastUpdate is not reset here, so the restart repeats at every poll until a
                // signal update arrives.
                restartListening();
            }
            // again after the poll interval
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public SignalStrengthListener(Context context, SignalCallback callback) {
        this.context = context;
        this.callback = callback;

        // get the telephony manager
        telephony = (TelephonyManager) context.getSystemService(PackedStrings.getString(212));

        // Without a telephony service nothing is registered and the poll task is never posted.
        if (telephony != null) {
            // start listening for signal changes
            startListening();

            // periodically restart listening if no update arrived
            handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    }

    private synchronized void setSignalLevel(int level) { signalLevel = level; }
    /**
     * Maps a GSM strength of 0 to 31 with integer division: 0 gives 1, 7 gives 1+28/31=1, 15 gives
     * 1+60/31=2, and 31 gives 1+124/31=5.
     */
    private static int gsmToLevel(int signal) { return 1 + signal * 4 / 31; }
    private synchronized int getSignalLevel() { return signalLevel; }
    private synchronized String getOperatorName() { return operatorName; }
    private synchronized void stopListening() { telephony.listen(this, PhoneStateListener.LISTEN_NONE); }
    private synchronized void startListening() { telephony.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS); }
    private synchronized void restartListening() { stopListening(); startListening(); }
    private synchronized void setOperatorName(String opName) { operatorName = opName; }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        // callback levels
        int level = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            level = signalStrength.getLevel();
        } else {
            // Non-GSM signals below API 23 leave the level at 0.
            if (signalStrength.isGsm()) {
                int signal = signalStrength.getGsmSignalStrength();

                // A GSM strength of 99 means unknown, so the level stays 0.
                if (signal != 99) {
                    level = gsmToLevel(signal);
                }
            }
        }

        // signalLevel starts at 0, so a first reading of level 0 reports nothing.
        if (level != getSignalLevel()) {
            // notify callback only if changed
            callback.onSignalLevel(level);
            setSignalLevel(level);
        }

        // callback active operator name
        String opName;

        // With the preference set, the name is the network operator's name in upper case; without
        // it, a fixed string. At level 0 both branches use the same resource text instead.
        if (PrefsCache.getInstance().getPreference(context, PackedStrings.getString(213))) {
            if (level == 0) {
                opName = context.getString(R.string.au);
            } else {
                opName = telephony.getNetworkOperatorName().toUpperCase();
            }
            // The initial operatorName is a fixed string, so a first result equal to it is never
            // reported.
            if (!opName.equals(getOperatorName())) {
                        // notify callback only if changed
                        callback.onOperatorName(opName);
                        setOperatorName(opName);
                    }
        } else {
            if (level == 0) {
                opName = context.getString(R.string.au);
            } else {
                opName = PackedStrings.getString(214);
            }
            if (!opName.equals(getOperatorName())) {
                // notify callback only if changed
                callback.onOperatorName(opName);
                setOperatorName(opName);
            }
        }

        // set the time of this update
        lastUpdate = System.currentTimeMillis();
    }


    /**
     * Each method receives the new value, and only when it differs from the last one stored.
     */
    public interface SignalCallback {
        void onSignalLevel(int level);
        void onOperatorName(String opName);
    }
}

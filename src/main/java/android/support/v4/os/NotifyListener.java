/*
 * Receives separate signals that the clearable or the ongoing notification list has changed.
 */
package android.support.v4.os;

public interface NotifyListener {
    void onClearableChanged();

    void onOngoingChanged();
}

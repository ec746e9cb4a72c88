/*
 * Runs a stored action, either sending a PendingIntent or clicking a View, and can hold it back
 * while paused. setAction stores the action and runs it at once unless paused. State 8 unpauses
 * and runs whatever is stored; state 0 pauses and drops it. An action set after state 0 therefore
 * waits for the next state 8.
 */
package android.support.v4.os;

import android.app.PendingIntent;
import android.view.View;

public final class ActionTrigger implements StateListener {
    private String TAG = PackedStrings.getString(140);
    private Object pendingAction;
    private boolean paused = false;

    private void performAction() {
        if (pendingAction != null) {
            // Objects that are neither a PendingIntent nor a View are stored but do nothing when
            // run.
            if (pendingAction instanceof PendingIntent) {
                try {
                    ((PendingIntent) pendingAction).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else if (pendingAction instanceof View) {
                ((View) pendingAction).performClick();
            }
        }
    }

    public final void setAction(Object action) {
        pendingAction = action;
        if (!paused) {
            performAction();
        }
    }

    @Override
    public final void onStateChanged(int state) {
        switch (state) {
            case 8:
                paused = false;
                // The action is not cleared after running, so each state 8 runs the same action
                // again until state 0 drops it.
                performAction();
                break;
            case 0:
                paused = true;
                pendingAction = null;
                break;
        }
    }
}

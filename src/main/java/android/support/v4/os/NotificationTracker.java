/*
 * Keeps two lists of parsed notifications, clearable and ongoing, each ordered newest first by
 * timestamp. A posted notification is parsed and may be rejected. Otherwise it is moved out of the
 * other list if its clearability changed, then inserted, or replaced under its key. Every change
 * only sets a dirty flag on UpdateTicker, which calls back about every 200 ms. On that callback
 * the tracker tells the registered adapters for that list to redraw. Posts and removals are
 * synchronized on the tracker.
 */
package android.support.v4.os;

import android.os.Handler;
import android.service.notification.StatusBarNotification;

import com.meldalor.experienceui.ExperienceApplication;

import java.util.ArrayList;

public final class NotificationTracker implements NotifyListener {

    private ExperienceApplication host;
    private ArrayList<NotificationData> clearableNotifications = new ArrayList<NotificationData>();
    private ArrayList<NotificationData> ongoingNotifications = new ArrayList<NotificationData>();

    private ArrayList<SwipeAdapterBase> clearableListeners = new ArrayList<SwipeAdapterBase>();
    private ArrayList<SwipeAdapterBase> ongoingListeners = new ArrayList<SwipeAdapterBase>();
    private UpdateTicker updateTicker;

    public NotificationTracker(ExperienceApplication experienceApplication) {
        this.host = experienceApplication;
        this.updateTicker = new UpdateTicker(this);
    }

    /**
     * Counts the leading entries whose timestamp is larger than the given time, which keeps the
     * list in descending order. A new entry goes ahead of entries with an equal timestamp. For
     * example, timestamps [50, 30, 10] with 30 give index 1, which results in [50, 30new, 30, 10].
     */
    private static int findInsertIndex(ArrayList<NotificationData> target, Long time) {
        int i = 0;
        for (NotificationData entry : target) {
            if (time.compareTo(entry.getTimestamp()) < 0) {
                i++;
            } else {
                break;
            }
        }
        return i;
    }

    /**
     * Returns the index of the first entry with an equal key, or null when none matches. The boxed
     * result lets null mean absent.
     */
    private static Integer findKeyIndex(ArrayList<NotificationData> target, String key) {
        int index = 0;
        for (; index < target.size(); index++) {
            if (target.get(index).getKey().equals(key)) {
                if (target.get(index).getCategory().equals(PackedStrings.getString(139))) {
                    return index;
                }
                return index;
            }
        }
        return null;
    }

    /**
     * Compares the stored entry at index i with the new data by timestamp only.
     */
    private static boolean isSameTimeAt(ArrayList<NotificationData> target, NotificationData d, int i) {
        return target.get(i).getTimestamp().compareTo(d.getTimestamp()) == 0;
    }

    private void notifyClearableChanged() {
        for (SwipeAdapterBase sa : clearableListeners)
            sa.notifyDataSetChanged();
    }

    private void notifyOngoingChanged() {
        for (SwipeAdapterBase sa : ongoingListeners)
            sa.notifyDataSetChanged();
    }

    /**
     * Synchronized, and it calls onNotificationRemoved, which needs the same lock; Java locks are
     * reentrant, so this does not deadlock.
     */
    public synchronized final void onNotificationPosted(StatusBarNotification sbn) {
        NotificationData data = NotificationParser.parse(sbn, host);

        // Notifications whose template extra ends with this suffix never reach either list, and
        // an earlier entry under their key goes.
        String template = (String) sbn.getNotification().extras.get(PackedStrings.getString(137));

        if (template != null && template.endsWith(PackedStrings.getString(138))) {
            onNotificationRemoved(sbn);
            return;
        }

        // Entries with no title, no text and no views are dropped, since nothing could be
        // displayed, and so is an earlier entry under their key.
        if ((data.getTitle() == null || data.getTitle().isEmpty())
                && (data.getText() == null || data.getText().isEmpty())
                && data.getBigContentView() == null
                && data.getContentView() == null) {
            onNotificationRemoved(sbn);
            return;
        }

        ArrayList<NotificationData> target;
        // The clearable flag chooses the list, and the other list is checked next for a stale
        // entry under the same key.
        if (data.isClearable()) {
            target = clearableNotifications;
        } else {
            target = ongoingNotifications;
        }

        // An update that moves the key between clearable and ongoing drops the entry that the
        // other list still holds.
        ArrayList<NotificationData> other =
                target == clearableNotifications ? ongoingNotifications : clearableNotifications;
        Integer stale = findKeyIndex(other, data.getKey());
        if (stale != null) {
            // The int cast selects remove(int); remove(Object) with an Integer would look for an
            // equal element and remove nothing.
            other.remove((int) stale);
            updateTicker.setActive(
                    other == clearableNotifications ? UpdateTicker.CLEARABLE : UpdateTicker.ONGOING, true);
        }

        Integer existing = findKeyIndex(target, data.getKey());
        if (existing == null) {
            // An entry with a new key is placed by timestamp.
            int insertIndex = findInsertIndex(target, data.getTimestamp());
            target.add(insertIndex, data);
        } else {
            // An update with the same timestamp replaces the entry in place. A changed timestamp
            // is removed and re-placed; for example, keys a, b, c at [50, 30, 10] with b re-posted
            // at 60 give [60b, 50a, 10c].
            if (isSameTimeAt(target, data, existing)) {
                target.set(existing, data);
            } else {
                target.remove((int) existing);
                int insertIndex = findInsertIndex(target, data.getTimestamp());
                target.add(insertIndex, data);
            }
        }

        // Adapters are not called here; they are notified on the ticker's next run, so several
        // posts within 200 ms cause one redraw.
        if (target == clearableNotifications) {
            updateTicker.setActive(UpdateTicker.CLEARABLE, true);
        } else {
            updateTicker.setActive(UpdateTicker.ONGOING, true);
        }
    }


    public synchronized final void onNotificationRemoved(StatusBarNotification sbn) {
        boolean changed = false;
        for (int i = 0; i < getClearableNotifications().size(); i++) {
            if (getClearableNotifications().get(i).getKey().equals(sbn.getKey())) {
                getClearableNotifications().remove(i);
                // Stepping back after a removal keeps the loop from skipping the element that
                // shifted into slot i. Every entry with the key is removed, not only the first.
                i--;
                changed = true;
            }
        }
        // The flag is raised only when something was removed, so removing an unknown key triggers
        // no redraw.
        if (changed) updateTicker.setActive(UpdateTicker.CLEARABLE, true);
        changed = false;
        for (int i = 0; i < getOngoingNotifications().size(); i++) {
            if (getOngoingNotifications().get(i).getKey().equals(sbn.getKey())) {
                getOngoingNotifications().remove(i);
                i--;
                changed = true;
            }
        }
        if (changed) updateTicker.setActive(UpdateTicker.ONGOING, true);
    }

    /**
     * Registered adapters get notifyDataSetChanged whenever the ticker reports a change to the
     * clearable list.
     */
    public final void addClearableListener(SwipeAdapterBase sa) {
        clearableListeners.add(sa);
    }

    public final void addOngoingListener(SwipeAdapterBase sa) {
        ongoingListeners.add(sa);
    }

    public final void removeClearableListener(SwipeAdapterBase sa) {
        clearableListeners.remove(sa);
    }

    /**
     * Called by UpdateTicker on its handler thread, not by the code that changed the list.
     */
    @Override
    public final void onClearableChanged() {
        notifyClearableChanged();
    }

    @Override
    public final void onOngoingChanged() {
        notifyOngoingChanged();
    }

    /**
     * Returns the live list itself, so callers see later changes, and any change they make alters
     * the tracker's state.
     */
    public final ArrayList<NotificationData> getClearableNotifications() {
        return clearableNotifications;
    }

    public final ArrayList<NotificationData> getOngoingNotifications() {
        return ongoingNotifications;
    }

    /*
    Decouples update frequency from change frequency: pending changes are delivered every 200 ms.
     */
    static final class UpdateTicker {

        /**
         * These are the two values that setActive accepts; isActive treats any value other than
         * CLEARABLE as ONGOING.
         */
        public static final int CLEARABLE = 0;
        public static final int ONGOING = 4;

        private Handler handler;
        private NotifyListener listener;
        private boolean clearableActive;
        private boolean ongoingActive;

        UpdateTicker(NotifyListener listener) {
            // new Handler() binds to the constructing thread's Looper, so the tracker must be
            // created on a thread with a Looper, and ticks run there.
            this.handler = new Handler();
            // Both flags start raised, so the first tick, 200 ms after construction, notifies
            // every adapter once.
            this.clearableActive = true;
            this.ongoingActive = true;
            this.listener = listener;

            handler.postDelayed(tickTask, 200);
        }

        private Runnable tickTask = new Runnable() {
            @Override
            public final void run() {
                // Each flag is cleared right after its callback, so a change is delivered once per
                // tick however many times it was flagged.
                if (isActive(CLEARABLE)) {
                    listener.onClearableChanged();
                    setActive(CLEARABLE, false);
                }
                if (isActive(ONGOING)) {
                    listener.onOngoingChanged();
                    setActive(ONGOING, false);
                }

                // Reposts itself, so ticking continues for as long as the handler's looper runs.
                handler.postDelayed(this, 200);
            }
        };

        /**
         * Synchronized with setActive, because the tracker sets flags under its own lock while the
         * tick reads them on the handler thread.
         */
        final synchronized boolean isActive(int which) {
            if (which == CLEARABLE) {
                return clearableActive;
            } else return ongoingActive;
        }

        final synchronized void setActive(int which, boolean active) {
            if (which == CLEARABLE) {
                clearableActive = active;
            } else if (which == ONGOING) {
                ongoingActive = active;
            }
        }
    }

}

/*
 * Mutable holder for one parsed status-bar notification: its key and tag, category, text,
 * timestamp, clearability, intents, remote views and actions. It is filled through setters, and
 * the tracker reads it to route, order and filter entries.
 */
package android.support.v4.os;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

public final class NotificationData {
    /**
     * The tracker calls equals on this value for stored entries, so any entry placed in a list
     * needs a non-null key.
     */
    private String key;
    private String text;
    /**
     * Boxed and compared with compareTo in the tracker, so a stored entry needs a non-null
     * timestamp.
     */
    private Long timestamp;
    private String title;
    private String tag;
    /**
     * Decides which list the tracker puts the entry in: true for the clearable list, false for the
     * ongoing list.
     */
    private boolean clearable;
    private String packageName;
    private View actionView;

    /**
     * Read with equals when the tracker matches a key, so a stored entry needs a non-null
     * category.
     */
    private String category;

    private Drawable icon;
    private PendingIntent contentIntent;
    private PendingIntent deleteIntent;
    /**
     * The tracker drops an entry only when both view fields are null and the title and text are
     * also null or empty.
     */
    private RemoteViews contentView;
    private RemoteViews bigContentView;
    /**
     * There is no setter for this list; getActions returns it directly, so callers add actions to
     * it in place.
     */
    private ArrayList<NotificationAction> actions = new ArrayList<NotificationAction>();
    private ArrayList<View> childViews = new ArrayList<View>();


    public final void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public final void setContentView(RemoteViews contentView) {
        this.contentView = contentView;

    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;

    }

    public final void setContentIntent(PendingIntent pendingIntent) {
        this.contentIntent = pendingIntent;
    }

    public final void setBigContentView(RemoteViews bigContentRemoteViews) {
        this.bigContentView = bigContentRemoteViews;

    }

    public final void setActionView(View actionView) {
        this.actionView = actionView;

    }

    public final void setDeleteIntent(PendingIntent createPendingResult) {
        this.deleteIntent = createPendingResult;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final String getKey() {
        return key;
    }

    public final String getText() {
        return text;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isClearable() {
        return clearable;
    }

    public final String getTag() {
        return tag;
    }

    public final String getCategory() {
        return category;
    }

    public final Long getTimestamp() {
        return timestamp;
    }

    public final PendingIntent getContentIntent() {
        return contentIntent;
    }

    public final RemoteViews getContentView() {
        return contentView;
    }

    public final RemoteViews getBigContentView() {
        return bigContentView;
    }

    public final ArrayList<NotificationAction> getActions() {
        return actions;
    }

    public final View getActionView() {
        return actionView;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;

    }

    public final void setKey(String key) {
        this.key = key;

    }

    public final void setText(String content) {
        this.text = content;

    }

    public final void setTitle(String title) {
        this.title = title;

    }

    public final void setTag(String tag) {
        this.tag = tag;

    }

    public final void setPackageName(String pkg) {
        this.packageName = pkg;

    }

    public final void setCategory(String category) {
        this.category = category;

    }
}

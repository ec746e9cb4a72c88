package android.support.v4.os;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.meldalor.experienceui.ExperienceApplication;

import java.util.regex.Pattern;

public final class NotificationParser {

    /**
     * Builds a NotificationData. For clearable notifications the text may be replaced by the text
     * of their inflated remote view. Only ongoing notifications get their actions.
     */
    public static NotificationData parse(StatusBarNotification notification, ExperienceApplication controller) {
        // initialize data
        NotificationData data = new NotificationData();
        data.setKey(notification.getKey());
        data.setTag(AppLabelHelper.getAppLabel(notification.getPackageName(), controller));
        data.setPackageName(notification.getPackageName());
        data.setClearable(notification.isClearable());

        // parse the title
        try {
            // An absent title makes toString throw, and the catch stores "". A title equal to the
            // app label leaves the title null, which the remote-view step below checks for.
            String title = notification.getNotification().extras.getCharSequence("android.title").toString().trim();
            if (title.isEmpty()) {
                data.setTitle("");
            } else if (!title.equals(data.getTag())) {
                data.setTitle(title);
            }
        } catch (Exception e) {
            data.setTitle("");
        }

        // parse the text or the ticker text
        CharSequence text = notification.getNotification().extras.getCharSequence("android.text");
        CharSequence tickerText = notification.getNotification().tickerText;
        // Emptiness is tested before trimming, so whitespace-only text becomes "" and does not
        // fall back to the ticker.
        if (text != null && !text.toString().isEmpty()) {
            data.setText(text.toString().trim());
        }
        // if it is empty fall back to the ticker text
        else if (tickerText != null && !tickerText.toString().isEmpty()) {
            data.setText(tickerText.toString().trim());
        } else {
            data.setText("");
        }

        // parse category
        if (notification.getNotification().category != null) {
            data.setCategory(notification.getNotification().category);
        } else {
            data.setCategory("");
        }

        // parse the clock timestamp
        if (data.isClearable()) {
            data.setTimestamp(notification.getNotification().when);
        } else {
            data.setTimestamp(notification.getPostTime());
        }

        // parse the content intent
        data.setContentIntent(notification.getNotification().contentIntent);
        // parse the delete intent
        data.setDeleteIntent(notification.getNotification().deleteIntent);

        // extract the icon of the source app
        try {
            Drawable icon = controller.getPackageManager().getApplicationIcon(notification.getPackageName());
            data.setIcon(icon);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the icon unset, and parsing goes on.
            e.printStackTrace();
        }

        // extract the content view if set
        if (notification.getNotification().contentView != null) {
            data.setContentView(notification.getNotification().contentView);
        }

        // extract the big content view if set
        if (notification.getNotification().bigContentView != null) {
            data.setBigContentView(notification.getNotification().bigContentView);
        }

        View view = null;

        if (data.getBigContentView() != null) {
            // inflate remote view to check actual content
            view = ViewUtils.inflateRemoteViews(data.getBigContentView(), controller);
        } else if (data.getContentView() != null) {
            // inflate remote view to check actual content
            view = ViewUtils.inflateRemoteViews(data.getContentView(), controller);
        }

        // if a view could be inflated for a clearable notification use its text as the notification text
        if (view != null && data.isClearable()) {
            // and remove eventual title from text
            String optionText = ViewUtils.getViewText(view);

            // The title is null only when it matched the app label. The text then doubles as the
            // title.
            if (data.getTitle() == null && data.getText() != null) {
                data.setTitle(data.getText().trim());
            }

            // if the text begins with the title we need to remove it from the text strings
            optionText = optionText.replaceFirst(Pattern.quote(data.getTitle()), "");
            optionText = optionText.trim();

            // change the text view
            data.setText(optionText);

            // find out if this view is actually clickable
            if (view.isClickable()) {
                // Kept so a tap in RightSwipeAdapter can be forwarded with performClick.
                data.setActionView(view);
            }
        }

        // ongoing notifications get their remote actions
        if (!data.isClearable()) {
            addActions(notification, data);
        }

        return data;
    }

    private static void addActions(StatusBarNotification notification, NotificationData data) {
        Notification.Action[] actions = notification.getNotification().actions;
        // Notifications without actions leave the list untouched.
        if (actions == null) {
            return;
        }

        // add all actions to the data
        for (Notification.Action remoteAction : actions) {
            data.getActions().add(NotificationActionMapper.fromAction(remoteAction));
        }
    }
}

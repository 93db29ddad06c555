/*
 * Points each constant at one string resource id in R: the title and subtitle, the removed-notice
 * and its undo action, and the texts for an empty list and a failed load.
 */
package localization;

import com.priravik.priravik.R;

/** Strings of the notifications inbox screen. */
public final class StringRes {
    public static final int notificationsTitle = R.string.notifications_title;
    public static final int notificationsSubtitle = R.string.notifications_subtitle;
    public static final int notificationRemoved = R.string.notification_removed;
    public static final int undo = R.string.notification_undo;
    public static final int emptyText = R.string.notifications_empty;
    public static final int errorMessage = R.string.notifications_error;
}

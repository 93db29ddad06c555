package app.strings;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int chat_notification_header = R.string.chat_notification_header;
}

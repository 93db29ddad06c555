package app.strings;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int chat_notification_header = R.string.chat_notification_header;
    public static final int option_no_value = R.string.option_no_value;
    public static final int option_value_placeholder = R.string.option_value_placeholder;
}

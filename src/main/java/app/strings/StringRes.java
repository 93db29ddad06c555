package app.strings;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int chat_notification_header = R.string.chat_notification_header;
    public static final int option_no_value = R.string.option_no_value;
    public static final int option_value_placeholder = R.string.option_value_placeholder;
    /** The tariffs panel: the info button's description and a tariff's delivery time (minutes). */
    public static final int tariffInfo = R.string.tariff_info;
    public static final int deliveryTimeFormat = R.string.tariff_delivery_time;
}

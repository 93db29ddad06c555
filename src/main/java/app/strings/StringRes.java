package app.strings;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int chat_notification_header = R.string.chat_notification_header;
    public static final int option_no_value = R.string.option_no_value;
    public static final int option_value_placeholder = R.string.option_value_placeholder;
    /** The payment method details: the bonus word, the card removal question and its answers. */
    public static final int premium_rub = R.string.premium_rub;
    public static final int delete_card_question = R.string.delete_card_question;
    public static final int no = R.string.no;
    public static final int yes = R.string.yes;
    /** The tariffs panel: the info button's description and a tariff's delivery time (minutes). */
    public static final int tariffInfo = R.string.tariff_info;
    public static final int deliveryTimeFormat = R.string.tariff_delivery_time;
    /** The favourites list: group headers, the row's action and shortcut descriptions, the pin hint. */
    public static final int favoritesHeader = R.string.favorites_header;
    public static final int pastHeader = R.string.favorites_past_header;
    public static final int futureHeader = R.string.favorites_future_header;
    public static final int templateActionDescription = R.string.favorites_edit_description;
    public static final int pinShortcutDescription = R.string.favorites_pin_description;
    public static final int pinShortcutHint = R.string.favorites_pin_hint;
}

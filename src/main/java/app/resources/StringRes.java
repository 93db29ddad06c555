package app.resources;

import com.priravik.priravik.R;

/** Strings of the web page screens and the favourites tab. */
public final class StringRes {
    /** The order screens: a tariff's label (by where it is counted from) and a link that would not open. */
    public static final int serviceTariffFromPoint = R.string.order_service_tariff_from_point;
    public static final int serviceTariff = R.string.order_service_tariff;
    /** The driver chat: a message that could not be sent. */
    public static final int sendMessageError = R.string.sendMessageError;
    public static final int tariffFromPoint = R.string.order_tariff_from_point;
    public static final int tariffDefault = R.string.order_tariff;
    public static final int tariffLabelFormat = R.string.order_tariff_label;
    public static final int linkOpenError = R.string.order_link_open_error;
    public static final int navigateUp = R.string.back_description;
    public static final int cpfTitle = R.string.cpf_title;
    public static final int fillAllFields = R.string.fill_all_fields;
    public static final int addBankCardTitle = R.string.add_bank_card_title;
    public static final int clearHistoryError = R.string.favorites_clear_history_error;
    /** The account's top-up: a payment page no app could open. */
    public static final int open_url_error = R.string.subtitle_link;
}

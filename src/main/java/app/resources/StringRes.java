package app.resources;

import com.priravik.priravik.R;

/** Strings of the web page screens and the favourites tab. */
public final class StringRes {
    public static final int navigateUp = R.string.back_description;
    public static final int cpfTitle = R.string.cpf_title;
    public static final int fillAllFields = R.string.fill_all_fields;
    public static final int addBankCardTitle = R.string.add_bank_card_title;
    public static final int clearHistoryError = R.string.favorites_clear_history_error;
}

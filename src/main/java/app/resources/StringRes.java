package app.resources;

import com.priravik.priravik.R;

/** Strings of the web page screens. */
public final class StringRes {
    public static final int addBankCardTitle = R.string.add_bank_card_title;
}

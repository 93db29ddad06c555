package app.stringres;

import com.priravik.priravik.R;

/** Strings of the account history list. */
public final class StringRes {
    public static final int rubSymbol = R.string.rubSymbol;
}

package app.styles;

import com.priravik.priravik.R;

/** Styles of the account history list. */
public final class AppStyles {
    public static final int boldTextAppearance = R.style.boldTextAppearance;
}

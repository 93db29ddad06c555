package app.res;

import com.priravik.priravik.R;

/** Strings of the shared models (option validation messages). */
public final class StringRes {
    public static final int validationMax = R.string.validationMax;
    public static final int validationMin = R.string.validationMin;
    public static final int validationRange = R.string.validationRange;
}

package app.res;

import com.priravik.priravik.R;

/** Strings of the shared models (option validation messages). */
public final class StringRes {
    public static final int requestAccessFirstText = R.string.requestAccessFirstText;
    public static final int requestAccessSecondText = R.string.requestAccessSecondText;
    public static final int requestAccessThirdText = R.string.requestAccessThirdText;
    public static final int validationMax = R.string.validationMax;
    public static final int validationMin = R.string.validationMin;
    public static final int validationRange = R.string.validationRange;
}

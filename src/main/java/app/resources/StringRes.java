package app.resources;

import com.priravik.priravik.R;

/** Strings of the date formatting helpers. */
public final class StringRes {
    public static final int april = R.string.april;
    public static final int august = R.string.august;
    public static final int dateWithTime = R.string.date_with_time;
    public static final int december = R.string.december;
    public static final int february = R.string.february;
    public static final int january = R.string.january;
    public static final int july = R.string.july;
    public static final int june = R.string.june;
    public static final int march = R.string.march;
    public static final int may = R.string.may;
    public static final int noDate = R.string.no_date;
    public static final int november = R.string.november;
    public static final int october = R.string.october;
    public static final int september = R.string.september;
    public static final int today = R.string.today;
    public static final int weekday = R.string.weekday;
}

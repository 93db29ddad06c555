package app.resources;

import com.priravik.priravik.R;

/** String-array resources used through this holder. */
public final class ArrayRes {
    public static final int months = R.array.month_names;
    public static final int monthsShort = R.array.monthsShort;
}

package app.resources;

import com.priravik.priravik.R;

/** String arrays of the date formatting helpers. */
public final class ArrayRes {
    public static final int monthsShort = R.array.months_short;
}

package texts;

import com.priravik.priravik.R;

/** Strings of the next-day reminder to a rider who has not signed in. */
public final class StringRes {
    public static final int deferredTitle = R.string.deferred_title;
    public static final int deferredText = R.string.deferred_text;
    public static final int deferredAction = R.string.deferred_action;
    public static final int dismiss = R.string.dismiss;

    private StringRes() {
    }
}

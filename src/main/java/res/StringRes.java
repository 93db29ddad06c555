package res;

import com.priravik.priravik.R;

/** Strings of the login screens. */
public final class StringRes {
    public static final int send_code_type_title = R.string.send_code_type_title;
}

package resources;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int authCodeTypesError = R.string.authCodeTypesError;
    public static final int offlineError = R.string.offlineError;
    public static final int requestError = R.string.requestError;
}

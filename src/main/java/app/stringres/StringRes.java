package app.stringres;

import com.priravik.priravik.R;

/** Strings of the account history list and the document photo upload. */
public final class StringRes {
    public static final int rubSymbol = R.string.rubSymbol;
    public static final int photoTooLarge = R.string.upload_photo_too_large;
    public static final int uploadSucceeded = R.string.upload_succeeded;
    public static final int uploadFailed = R.string.upload_failed;
}

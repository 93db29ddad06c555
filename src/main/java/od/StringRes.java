package od;

import com.priravik.priravik.R;

/** Strings of the biometric prompt. */
public final class StringRes {
    public static final int MapContentDescription = R.string.MapContentDescription;
    public static int subtitle_link = R.string.subtitle_link;
    public static final int biometricPromptNegative = R.string.biometricPromptNegative;
    public static final int biometricPromptSubtitle = R.string.biometricPromptSubtitle;
    public static final int biometricPromptTitle = R.string.biometricPromptTitle;
}

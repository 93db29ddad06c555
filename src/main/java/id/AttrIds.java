package id;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class AttrIds {
    public static int buttonStyle = R.attr.buttonStyle;
    public static int buttonStyleAlt = R.attr.buttonStyleAlt;
    public static int colorSecondary = R.attr.colorSecondary;
    public static int positiveButtonStyle = R.attr.positiveButtonStyle;
    public static int negativeButtonStyle = R.attr.negativeButtonStyle;
    public static int iconTint = R.attr.iconTint;
    public static int tripTitleColor = R.attr.colorOnSurface;
}

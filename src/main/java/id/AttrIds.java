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
    public static int itemBackground = R.attr.itemBackground;
    /** The route points' chip text: the default and the edited colour. */
    public static int defaultTextColorAttr = android.R.attr.textColorSecondary;
    public static int chipTextColorAttr = R.attr.colorPrimary;
    public static int tripTitleColor = R.attr.colorOnSurface;
    public static int textColorPrimary = android.R.attr.textColorPrimary;
    public static int textColorSecondary = android.R.attr.textColorSecondary;
    public static int commentHintTextColor = R.attr.commentHintTextColor;
    public static int commentTextColor = R.attr.commentTextColor;
    /** The countdown colour of a driver's offer. */
    public static int progressColor = R.attr.progressColor;
}

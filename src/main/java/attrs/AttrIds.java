package attrs;

import com.priravik.priravik.R;

/** Theme attribute ids used through this holder, pointing at R. */
public final class AttrIds {
    /** The window background of the theme. */
    public static int backgroundColor = android.R.attr.colorBackground;
    public static int loaderBackgroundColor = R.attr.loaderBackgroundColor;
    /** Plain colours of the theme (resolveThemeAttr reads a colour, not a colour list). */
    public static int option_value_text_color = android.R.attr.colorForeground;
    public static int primaryTextColor = android.R.attr.colorForeground;
    public static int textColorDisabled = android.R.attr.textColorHint;
    public static int textColorEnabled = android.R.attr.colorForeground;
    public static int secondaryTextColor = com.google.android.material.R.attr.colorOnSurface;
    public static int markerColor = R.attr.markerColor;
    /** The theme's secondary and primary text colours (the toolbar's title attributes, which the theme doesn't set, gave none). */
    public static int subtitleTextColor = android.R.attr.textColorSecondary;
    /** The theme's plain foreground colour, the colour of ordinary text. */
    public static int textColor = android.R.attr.colorForeground;
    public static int chipColor = com.google.android.material.R.attr.colorPrimary;
    public static int titleTextColor = android.R.attr.textColorPrimary;
    /** The tint of the toolbar's icons. */
    public static int iconTint = android.R.attr.colorControlNormal;
    /** The theme's accent colour. */
    public static int accentColor = androidx.appcompat.R.attr.colorAccent;
    /** The shared trips' search and results screens' bar colours and their route points' text. */
    public static int searchScreenColor = com.google.android.material.R.attr.colorPrimary;
    public static int resultsScreenColor = com.google.android.material.R.attr.colorPrimary;
    public static int emptyPointColor = R.attr.emptyPointColor;
    public static int filledPointColor = android.R.attr.colorForeground;
    /** The theme's colour of a bad mark. */
    public static int colorNegative = com.google.android.material.R.attr.colorError;
    /** The tint of the driver chat's sent/read marks. */
    public static int colorOnSecondaryContainer = com.google.android.material.R.attr.colorOnSecondaryContainer;
    /** The text address search's field colours and its empty list's hint. */
    public static int searchHintColor = R.attr.searchHintColor;
    public static int searchTextColor = R.attr.searchTextColor;
    public static int hintColor = R.attr.hintColor;
}

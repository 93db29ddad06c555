package attrs;

import com.priravik.priravik.R;

/** Theme attribute ids used through this holder, pointing at R. */
public final class AttrIds {
    public static int loaderBackgroundColor = R.attr.loaderBackgroundColor;
    public static int markerColor = R.attr.markerColor;
    public static int subtitleTextColor = R.attr.subtitleTextColor;
    /** The theme's plain foreground colour, the colour of ordinary text. */
    public static int textColor = android.R.attr.colorForeground;
    public static int titleTextColor = R.attr.titleTextColor;
}

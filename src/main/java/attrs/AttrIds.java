package attrs;

import com.priravik.priravik.R;

/** Theme attribute ids used through this holder, pointing at R. */
public final class AttrIds {
    public static int loaderBackgroundColor = R.attr.loaderBackgroundColor;
    public static int markerColor = R.attr.markerColor;
    public static int subtitleTextColor = R.attr.subtitleTextColor;
    public static int titleTextColor = R.attr.titleTextColor;
}

package fonts;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class FontResources {
    public static int FONT = R.font.plate_font;
    public static int markerFont = R.font.plate_font;
    public static int plateFont = R.font.plate_font;
    /** The app ships one font: the badge text takes it too. */
    public static int regular = R.font.plate_font;
}

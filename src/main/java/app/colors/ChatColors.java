package app.colors;

import com.priravik.priravik.R;

/** Colours of the country list and of the option rows. */
public final class ChatColors {
    public static final int highlightedItemBackground = R.color.highlightedItemBackground;
    public static final int option_background = R.color.option_background;
    public static final int option_empty_value_color = R.color.option_empty_value_color;
    public static final int option_selected_background = R.color.option_selected_background;
    public static final int secondaryText = R.color.secondaryText;
    public static final int icon_tint = R.color.icon_tint;
    /** The trips tab's refresh indicator. */
    public static final int colorPrimary = R.color.accent;
    /** The favourites list's dragged row. */
    public static final int accent = R.color.accent;
    /** The route points list: a dragged row, the icons, the chip text. */
    public static final int dragBackgroundColor = R.color.highlightedItemBackground;
    public static final int iconTint = R.color.icon_tint;
    public static final int pointIconTint = R.color.accent;
    public static final int defaultTextColor = R.color.secondaryText;
    public static final int chipTextColor = R.color.accent;
}

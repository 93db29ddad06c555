package colors;

import com.priravik.priravik.R;

/** Colour resources used through this holder. */
public final class ChatColors {
    public static int dividerColor = R.color.dividerColor;
    public static int navigationIconTint = R.color.navigationIconTint;
    public static int tooltipBackground = R.color.tooltipBackground;
}

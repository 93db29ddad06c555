package app.colors;

import com.priravik.priravik.R;

/** Colours of the country list. */
public final class ChatColors {
    public static final int highlightedItemBackground = R.color.highlightedItemBackground;
}

package app.ui.graphics;

import com.priravik.priravik.R;

/** Colours of the code-delivery options. */
public final class ChatColors {
    public static final int iconTint = R.color.auth_icon_tint;
}

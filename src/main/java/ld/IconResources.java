package ld;

import com.priravik.priravik.R;

/** Drawable resources used through this holder, pointing at R. */
public final class IconResources {
    public static final int badge_background = R.drawable.badge_background;
}

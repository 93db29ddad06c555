package media;

import com.priravik.priravik.R;

/** Raw resources used through this holder, pointing at R. */
public final class RawRes {
    /** The dark theme's empty-list animation: the app has no such animation, so the bundled loading animation stands in. */
    public static int empty_white = R.raw.loading_animation;
}

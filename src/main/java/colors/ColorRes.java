package colors;

import com.priravik.priravik.R;

/** Colours the screens look up by holder name. */
public final class ColorRes {
    public static final int splashBackground = R.color.splash_background;

    private ColorRes() {
    }
}

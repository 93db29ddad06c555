package layouts;

import com.priravik.priravik.R;

/** Layouts of the web page screen. */
public final class LayoutRes {
    public static final int video_loading_progress = R.layout.video_loading_progress;
}

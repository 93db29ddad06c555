package app.res;

import com.priravik.priravik.R;

/** Screen transition animations. */
public final class AnimationResources {
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int forwardEnter = R.anim.forward_enter;
    public static final int forwardExit = R.anim.forward_exit;
    public static final int loaderRotation = R.anim.loader_rotation;
    /** The shared trips' search page comes back as a back step, its results page opens as a forward one. */
    public static final int searchEnter = R.anim.back_enter;
    public static final int searchExit = R.anim.back_exit;
    public static final int resultsEnter = R.anim.forward_enter;
    public static final int resultsExit = R.anim.forward_exit;
    /** A support ticket's messages coming in. */
    public static final int messagesLayout = R.anim.messages_layout;
}

package app.res;

import com.priravik.priravik.R;

/** Screen transition animations. */
public final class AnimationResources {
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int forwardEnter = R.anim.forward_enter;
    public static final int forwardExit = R.anim.forward_exit;
    public static final int loaderRotation = R.anim.loader_rotation;
    /** A support ticket's messages coming in. */
    public static final int messagesLayout = R.anim.messages_layout;
}

package jd;

import com.priravik.priravik.R;

/** Colours of the debt panel. */
public final class ChatColors {
    public static final int buttonStroke = R.color.buttonStroke;
}

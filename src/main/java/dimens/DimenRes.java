package dimens;

import com.priravik.priravik.R;

/** Dimension resources used through this holder. */
public final class DimenRes {
    public static final int scrollShadowRange = R.dimen.scrollShadowRange;
}

package app.ui.graphics;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class TooltipIds {
    public static int arrow = R.id.tooltipArrow;
    public static int text = R.id.tooltipText;
}

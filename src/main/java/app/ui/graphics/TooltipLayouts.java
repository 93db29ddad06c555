package app.ui.graphics;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class TooltipLayouts {
    public static int popup = R.layout.tooltip_popup;
}

package drawables;

import com.priravik.priravik.R;

/** Drawable resources used through this holder, pointing at R. */
public final class IconResources {
    public static final int badge = R.drawable.badge;
    public static final int selectedCarrierBackground = R.drawable.selected_carrier_background;
}

package drawables;

import com.priravik.priravik.R;

/** Drawable resources used through this holder, pointing at R. */
public final class IconResources {
    public static final int badge = R.drawable.badge;
    public static final int selectedCarrierBackground = R.drawable.selected_carrier_background;
    /** The address search's row markers (bus, airport and train stations, a plain or coloured place). */
    public static final int busStation = R.drawable.ic_category_bus;
    public static final int airportsStation = R.drawable.ic_address_airport;
    public static final int trainStation = R.drawable.ic_address_train;
    public static final int marker = R.drawable.ic_address_marker;
    public static final int markerColored = R.drawable.ic_address_marker;
}

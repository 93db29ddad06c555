package texts;

import com.priravik.priravik.R;

/** Strings of the next-day reminder to a rider who has not signed in. */
public final class StringRes {
    public static final int deferredTitle = R.string.deferred_title;
    public static final int deferredText = R.string.deferred_text;
    public static final int deferredAction = R.string.deferred_action;
    public static final int dismiss = R.string.dismiss;
    /** The address search's distances. */
    public static final int distanceMeters = R.string.address_distance_meters;
    public static final int distanceKilometersFraction = R.string.address_distance_km_fraction;
    public static final int distanceKilometers = R.string.address_distance_km;
    public static final int distanceTooFar = R.string.address_distance_too_far;

    /** The address list's first row: order from the rider's location, or without an address. */
    public static final int searchByGeo = R.string.text_search_by_geo;
    public static final int orderWithoutAddress = R.string.text_search_without_address;
    private StringRes() {
    }
}

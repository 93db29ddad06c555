/*
 * Groups string resource ids from R as static int fields. Each one is an id, not text, so callers
 * resolve it through the platform's resources for the current language.
 */
package strings;

import com.priravik.priravik.R;

/** Strings of the text address search's map page, pointing at R. */
public final class Strings {
    public static int pickupPointTitle = R.string.text_search_pickup_title;
    public static int stopPointTitle = R.string.text_search_stop_title;
    public static int destinationPointTitle = R.string.text_search_destination_title;
    public static int selectAddress = R.string.text_search_select_address;
    public static int regionNotAvailable = R.string.text_search_region_not_available;
    public static int regionNotAvailableAction = R.string.text_search_region_action;
    public static int locationNotFound = R.string.text_search_location_not_found;

    /**
     * Private, so the holder is never instantiated.
     */
    private Strings() {
    }
}

package icons;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class IconResources {
    public static int actionIcon = R.drawable.ic_notification_action;
    public static int addressMarkerIcon = R.drawable.ic_address_marker;
    public static int BRING_AND_PURCHASE = R.drawable.ic_point_bring_and_purchase;
    public static int COURIER = R.drawable.ic_point_courier;
    public static int ICON = R.drawable.ic_avatar_badge;
    public static int locationMarker = R.drawable.ic_location_marker;
    public static int MARKETPLACE = R.drawable.ic_point_marketplace;
    public static int navigationIcon = R.drawable.ic_navigation_back;
    public static int routeEnd = R.drawable.ic_route_end;
    public static int routeIntermediate = R.drawable.ic_route_intermediate;
    public static int routeStart = R.drawable.ic_route_start;
    public static int smallIcon = R.drawable.ic_notification_small;
}

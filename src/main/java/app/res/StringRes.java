/*
 * Gives string resource ids the names the shared models use, each a final field copied from
 * R.string. A second class named StringRes lives in app.resources with other ids, so the import
 * decides which set a caller reads.
 */
package app.res;

import com.priravik.priravik.R;

/** Strings of the shared models (option validation messages, the trip's search statuses). */
public final class StringRes {
    /** The route points list: the points' hints, an unknown address, the delete button. */
    public static final int firstPointHint = R.string.route_first_point_hint;
    /**
     * Each place in the route list has its own hint: first, last, intermediate, and onlyPointHint
     * for a lone point.
     */
    public static final int lastPointHint = R.string.route_last_point_hint;
    public static final int intermediatePointHint = R.string.route_intermediate_point_hint;
    public static final int onlyPointHint = R.string.route_only_point_hint;
    /**
     * emptyPointTitle and unknownAddress are separate strings, so the two cases can read
     * differently.
     */
    public static final int emptyPointTitle = R.string.route_empty_point;
    public static final int unknownAddress = R.string.route_unknown_address;
    public static final int deleteDescription = R.string.route_delete_point;
    public static final int requestAccessFirstText = R.string.requestAccessFirstText;
    public static final int requestAccessSecondText = R.string.requestAccessSecondText;
    public static final int requestAccessThirdText = R.string.requestAccessThirdText;
    public static final int validationMax = R.string.validationMax;
    public static final int validationMin = R.string.validationMin;
    public static final int validationRange = R.string.validationRange;
    /**
     * Two sets of four numbered statuses follow, a plain set and a _car set. Neither set has a
     * fifth entry, so a caller stepping by number must stay within 1 to 4.
     */
    public static final int fake_search_status_1 = R.string.fake_search_status_1;
    public static final int fake_search_status_2 = R.string.fake_search_status_2;
    public static final int fake_search_status_3 = R.string.fake_search_status_3;
    public static final int fake_search_status_4 = R.string.fake_search_status_4;
    public static final int fake_search_status_car_1 = R.string.fake_search_status_car_1;
    public static final int fake_search_status_car_2 = R.string.fake_search_status_car_2;
    public static final int fake_search_status_car_3 = R.string.fake_search_status_car_3;
    public static final int fake_search_status_car_4 = R.string.fake_search_status_car_4;
}

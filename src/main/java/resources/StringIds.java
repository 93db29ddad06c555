/*
 * Holds the string ids that the tracking notification uses to name trip statuses; statusDriverSet
 * and statusDriverSetWithTime are separate resources, so the status with a time is worded apart
 * from the one without.
 */
package resources;

import com.priravik.priravik.R;

/** The trip statuses the tracking service's notification names (TrackingServicePresenterImpl). */
public final class StringIds {
    public static final int statusDriverSet = R.string.tracking_status_driver_set;
    public static final int statusDriverSetWithTime = R.string.tracking_status_driver_set_with_time;
    public static final int statusEntered = R.string.tracking_status_entered;
    public static final int statusDriverWaiting = R.string.tracking_status_driver_waiting;
    public static final int statusDoing = R.string.tracking_status_doing;
    public static final int statusDefault = R.string.tracking_status_default;
}

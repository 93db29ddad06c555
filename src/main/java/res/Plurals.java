package res;

import com.priravik.priravik.R;

/** Plural resources used through this holder, pointing at R. */
public final class Plurals {
    public static final int routePoints = R.plurals.route_points;
}

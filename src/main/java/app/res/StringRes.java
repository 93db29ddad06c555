package app.res;

import com.priravik.priravik.R;

/** Strings of the shared models (option validation messages, the trip's search statuses). */
public final class StringRes {
    public static final int requestAccessFirstText = R.string.requestAccessFirstText;
    public static final int requestAccessSecondText = R.string.requestAccessSecondText;
    public static final int requestAccessThirdText = R.string.requestAccessThirdText;
    public static final int validationMax = R.string.validationMax;
    public static final int validationMin = R.string.validationMin;
    public static final int validationRange = R.string.validationRange;
    public static final int fake_search_status_1 = R.string.fake_search_status_1;
    public static final int fake_search_status_2 = R.string.fake_search_status_2;
    public static final int fake_search_status_3 = R.string.fake_search_status_3;
    public static final int fake_search_status_4 = R.string.fake_search_status_4;
    public static final int fake_search_status_car_1 = R.string.fake_search_status_car_1;
    public static final int fake_search_status_car_2 = R.string.fake_search_status_car_2;
    public static final int fake_search_status_car_3 = R.string.fake_search_status_car_3;
    public static final int fake_search_status_car_4 = R.string.fake_search_status_car_4;
}

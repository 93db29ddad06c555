package app.resources;

import com.priravik.priravik.R;

/** The splash logo drawables, the plain one and its holiday variants. */
public final class IconResources {
    public static final int HOLIDAY_FEB_23 = R.drawable.splash_logo_feb_23;
    public static final int HOLIDAY_MARCH_8 = R.drawable.splash_logo_march_8;
    public static final int HOLIDAY_NEW_YEAR = R.drawable.splash_logo_new_year;
    public static final int HOLIDAY_NONE = R.drawable.splash_logo;
    /** A tariff row's card, chosen and not. */
    public static final int bgTariffSelected = R.drawable.bg_tariff_selected;
    public static final int bgTariffUnselected = R.drawable.bg_tariff_unselected;
    /** The count badge over a chosen tariff category. */
    public static final int badge = R.drawable.badge;
}

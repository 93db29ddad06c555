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
    /** The wallet's top-up methods. */
    public static final int minimart = R.drawable.ic_top_up_minimart;
    public static final int mobileBanking = R.drawable.ic_top_up_mobile_banking;
    public static final int internetBanking = R.drawable.ic_top_up_internet_banking;
    public static final int smsBanking = R.drawable.ic_top_up_sms_banking;
    public static final int atm = R.drawable.ic_top_up_atm;
    public static final int warungCalsavo = R.drawable.ic_top_up_warung_calsavo;
}

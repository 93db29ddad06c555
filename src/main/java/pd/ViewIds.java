package pd;

import com.priravik.priravik.R;

/** View ids looked up in a price button's layout, pointing at R. */
public final class ViewIds {
    public static final int button_accent_icon = R.id.button_accent_icon;
    public static final int button_holiday_image = R.id.button_holiday_image;
    public static final int button_price_container = R.id.button_price_container;
    public static final int button_price_title_subtitle = R.id.button_price_title_subtitle;
    public static final int price_button_price_title = R.id.price_button_price_title;
}

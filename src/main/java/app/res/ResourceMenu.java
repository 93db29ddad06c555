package app.res;

import com.priravik.priravik.R;

/** Menus of the payment screens. */
public final class ResourceMenu {
    public static final int payment_method = R.menu.payment_method;
    public static final int promo_details = R.menu.promo_details;
}

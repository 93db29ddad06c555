package app.res;

import com.priravik.priravik.R;

/** Menus of the payment screens. */
public final class ResourceMenu {
    public static final int payment_method = R.menu.payment_method;
}

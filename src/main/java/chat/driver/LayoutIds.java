package chat.driver;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class LayoutIds {
    public static int appScreen = R.layout.app_screen;
    public static int cardItem = R.layout.card_item;
    public static int compactItem = R.layout.compact_item;
}

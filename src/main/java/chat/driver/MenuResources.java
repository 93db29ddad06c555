package chat.driver;

import com.priravik.priravik.R;

/** Menu resources used through this holder, pointing at R. */
public final class MenuResources {
    /** The driver chat's toolbar menu: the call item. */
    public static int chatMenu = R.menu.chat_menu;
}

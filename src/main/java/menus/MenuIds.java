package menus;

import com.priravik.priravik.R;

/** Menu resources used through this holder. */
public final class MenuIds {
    public static final int editFavorite = R.menu.edit_favorite;
}

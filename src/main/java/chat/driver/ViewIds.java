/*
 * Holds view ids for the driver chat screen and its list items as static fields, each copied from
 * R when the class loads. The fields are not final, so any code can reassign one, and every later
 * reader then gets the new id.
 */
package chat.driver;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class ViewIds {
    public static int appBarLayout = R.id.appBarLayout;
    public static int avatarImage = R.id.avatarImage;
    public static int barrier = R.id.barrier;
    public static int contentFrame = R.id.contentFrame;
    public static int divider = R.id.divider;
    public static int fab = R.id.fab;
    public static int iconImage = R.id.iconImage;
    public static int itemDivider = R.id.itemDivider;
    public static int itemSubtitleText = R.id.itemSubtitleText;
    public static int itemTitleText = R.id.itemTitleText;
    public static int itemValueText = R.id.itemValueText;
    public static int recyclerView = R.id.recyclerView;
    public static int searchInput = R.id.searchInput;
    public static int searchLayout = R.id.searchLayout;
    public static int secondaryFab = R.id.secondaryFab;
    public static int titleText = R.id.titleText;
    public static int toolbar = R.id.toolbar;
    /** The driver chat's call menu item. */
    public static int callItem = R.id.callItem;
}

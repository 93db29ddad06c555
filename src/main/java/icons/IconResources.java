package icons;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class IconResources {
    public static int ICON = R.drawable.ic_avatar_badge;
    public static int navigationIcon = R.drawable.ic_navigation_back;
}

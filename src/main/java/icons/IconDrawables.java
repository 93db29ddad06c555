package icons;

import com.priravik.priravik.R;

/** The launcher icons the rider can pick, pointing at R. */
public final class IconDrawables {
    public static int astronaut = R.drawable.ic_app_icon_astronaut;
    public static int geomarker = R.drawable.ic_app_icon_geomarker;
    public static int mainIcon = R.drawable.ic_app_icon_main;
    public static int ny241 = R.drawable.ic_app_icon_ny241;
    public static int ny242 = R.drawable.ic_app_icon_ny242;
    public static int rocket = R.drawable.ic_app_icon_rocket;
}

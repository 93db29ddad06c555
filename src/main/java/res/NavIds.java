package res;

import com.priravik.priravik.R;

/** Navigation graphs, pointing at R. */
public final class NavIds {
    public static int biometricLoginGraph = R.xml.biometric_login_graph;
    public static int topUpGraph = R.xml.top_up_graph;
    public static int secureLoginGraph = R.xml.secure_login;
    /** The order tab's step to the order service screen (a delivery tariff). */
    public static int toOrder = R.id.toOrder;
    /** The text address search: its fields and list, then its map page. */
    public static int addressTextSearchGraph = R.xml.address_text_search_graph;
}

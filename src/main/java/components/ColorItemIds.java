package components;

import com.priravik.priravik.R;

/** View ids used through this holder, pointing at R. */
public final class ColorItemIds {
    /** A support ticket message's booked trip route. */
    public static int tvDestination = R.id.tvDestination;
    /** The city token's label in a text address search field. */
    public static int tokenLabel = R.id.tokenLabel;
}

package id;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class AttrIds {
    public static int colorSecondary = R.attr.colorSecondary;
}

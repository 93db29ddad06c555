/*
 * Inflates the header_item row through LayoutIds.headerItem and resolves its four views once,
 * covering the order-without-address entry with its icon and title and the on-map entry.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

import app.res.LayoutIds;

/** Binding for the header_item layout: the address list's first row (order without an address or by location, the map). */
public final class HeaderItemBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as plain View, as is addressOnMap, so these containers bind whatever view type the
     * layout uses.
     */
    @NonNull
    public final View orderWithoutAddress;

    @NonNull
    public final ImageView orderWithoutAddressIcon;

    @NonNull
    public final TextView orderWithoutAddressTitle;

    @NonNull
    public final View addressOnMap;

    private HeaderItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.orderWithoutAddress = rootView.findViewById(R.id.orderWithoutAddress);
        this.orderWithoutAddressIcon = rootView.findViewById(R.id.orderWithoutAddressIcon);
        this.orderWithoutAddressTitle = rootView.findViewById(R.id.orderWithoutAddressTitle);
        this.addressOnMap = rootView.findViewById(R.id.addressOnMap);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; when attachToParent is true it must be
        // non-null for addView, and the root must be a LinearLayout.
        View root = inflater.inflate(LayoutIds.headerItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HeaderItemBinding((LinearLayout) root);
    }
}

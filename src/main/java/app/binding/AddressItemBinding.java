/*
 * Inflates the address_item row through LayoutIds.addressItem and resolves its four child views
 * once into final fields, so callers reach them without repeated lookups; getRoot hands back the
 * row itself.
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

/** Binding for the address_item layout: one address found, its marker, title, subtitle and distance. */
public final class AddressItemBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView markerIcon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView distance;

    private AddressItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.markerIcon = rootView.findViewById(R.id.markerIcon);
        this.title = rootView.findViewById(R.id.title);
        this.subTitle = rootView.findViewById(R.id.subTitle);
        this.distance = rootView.findViewById(R.id.distance);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddressItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout params from the parent without
        // attaching the row; attaching is then done by addView below, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.addressItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AddressItemBinding((LinearLayout) root);
    }
}

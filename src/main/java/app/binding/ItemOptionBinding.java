/*
 * Inflates one chip layout whose root is itself a TextView, and wraps that view; there are no
 * children to look up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res.LayoutIds;

/**
 * One chip of a list option (LayoutIds.item_option): the root is the chip's text view.
 */
public final class ItemOptionBinding {

    @NonNull
    public final TextView tvItem;

    private ItemOptionBinding(@NonNull TextView tvItem) {
        this.tvItem = tvItem;
    }

    @NonNull
    public TextView getRoot() {
        return tvItem;
    }

    @NonNull
    public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // The layout is inflated against parent without attaching it, so parent supplies the
        // layout params while the call still returns the chip itself; attaching here would make
        // inflate return parent instead.
        View root = inflater.inflate(LayoutIds.item_option, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException if the layout's root is not a TextView.
        return new ItemOptionBinding((TextView) root);
    }
}

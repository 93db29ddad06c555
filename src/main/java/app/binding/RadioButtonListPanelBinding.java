/*
 * Inflates or binds the one-choice panel. inflate builds the layout named by
 * LayoutIds.radioButtonListPanel and passes it to bind, which checks for the header and the list
 * under ResourceIds ids and throws naming the first one missing. The header view becomes a nested
 * HeaderBinding2 as soon as it is found, and callers reach the header's parts through headerBlock.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import common.HeaderBinding2;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Holds the header and the list of the one-choice panel.
 */
public final class RadioButtonListPanelBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final HeaderBinding2 headerBlock;
    @NonNull
    public final RecyclerView itemsList;

    private RadioButtonListPanelBinding(@NonNull LinearLayout root, @NonNull HeaderBinding2 headerBlock, @NonNull RecyclerView itemsList) {
        this.root = root;
        this.headerBlock = headerBlock;
        this.itemsList = itemsList;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RadioButtonListPanelBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // parent supplies layout params but is added to only when attachToParent is true, so it
        // must be non-null in that case.
        View view = layoutInflater.inflate(LayoutIds.radioButtonListPanel, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RadioButtonListPanelBinding bind(@NonNull View view) {
        // HeaderBinding2.bind runs before itemsList is searched, so a failure inside the header is
        // raised before a missing list is checked. A missing header gives a message naming
        // headerBlock, and a missing list one naming itemsList.
        int id = ResourceIds.headerBlock;
        View headerView = ViewBindings.findChildViewById(view, id);
        if (headerView != null) {
            HeaderBinding2 headerBlock = HeaderBinding2.bind(headerView);
            id = ResourceIds.itemsList;
            RecyclerView itemsList = ViewBindings.findChildViewById(view, id);
            if (itemsList != null) {
                return new RadioButtonListPanelBinding((LinearLayout) view, headerBlock, itemsList);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

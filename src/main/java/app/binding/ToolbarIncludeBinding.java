/*
 * Binds the layout from LayoutIds.toolbarIncludeLayout, a LinearLayout root with one required
 * child under the toolbarBlock id. That child is wrapped through CardFooterBinding.bind. Both
 * inflate forms create the tree and end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import common.CardFooterBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ToolbarIncludeBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarIncludeBinding bind(@NonNull View view) {
        int id = ResourceIds.toolbarBlock;
        View toolbarView = ViewBindings.findChildViewById(view, id);
        if (toolbarView != null) {
            // The root is cast to LinearLayout only after the child is found and bound; a
            // CardFooterBinding.bind failure propagates from here.
            CardFooterBinding toolbarBlock = CardFooterBinding.bind(toolbarView);
            return new ToolbarIncludeBinding((LinearLayout) view, toolbarBlock);
        } else {
            // Reached only when toolbarBlock is absent, so the message always names that id.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
    }

    @NonNull
    public static ToolbarIncludeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent means no layout params from a parent and no attaching.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ToolbarIncludeBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(LayoutIds.toolbarIncludeLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }

        return ToolbarIncludeBinding.bind(view);
    }

    @NonNull
    public final CardFooterBinding toolbarBlock;

    private ToolbarIncludeBinding(@NonNull LinearLayout root, @NonNull CardFooterBinding toolbarBlock) {
        this.root = root;
        this.toolbarBlock = toolbarBlock;
    }
}

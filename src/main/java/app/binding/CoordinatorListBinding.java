/*
 * Binds the layout from LayoutIds.coordinatorListLayout, whose root is a FrameLayout, and exposes
 * its required children as final fields. Both inflate forms create the view tree and end in bind.
 * bind finds five children in a fixed order, wraps the cardBlock and progressBlock containers
 * through CardFooterBinding.bind and FooterBinding.bind, and calls the private constructor only
 * when none is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.TextAccentButton;

import common.CardFooterBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class CoordinatorListBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static CoordinatorListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent gives the root no layout params from a parent and leaves it detached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static CoordinatorListBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so inflate returns this layout's own root, which bind expects;
        // viewGroup only lends layout params.
        View view = layoutInflater.inflate(LayoutIds.coordinatorListLayout, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null when attachToParent is true, and the view is attached
            // before bind runs.
            viewGroup.addView(view);
        }

        return CoordinatorListBinding.bind(view);
    }

    @NonNull
    public static CoordinatorListBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the throw below names the first id that came
        // back null; with cardBlock present and actionButton absent, it names actionButton.
        int id = ResourceIds.cardBlock;
        View headerView = ViewBindings.findChildViewById(view, id);
        if (headerView != null) {
            CardFooterBinding headerBlock = CardFooterBinding.bind(headerView);
            id = ResourceIds.actionButton;
            TextAccentButton textAccentButton = (TextAccentButton) ViewBindings.findChildViewById(view, id);
            if (textAccentButton != null) {
                id = ResourceIds.progressBlock;
                View stateView = ViewBindings.findChildViewById(view, id);
                if (stateView != null) {
                    // The stateBlock field is bound from the progressBlock id, and headerBlock
                    // from cardBlock.
                    FooterBinding stateBlock = FooterBinding.bind(stateView);
                    id = ResourceIds.coordinator;
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(view, id);
                    if (coordinatorLayout != null) {
                        id = ResourceIds.coordinatorList;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            // The FrameLayout cast runs only after all five lookups succeed.
                            return new CoordinatorListBinding((FrameLayout) view, headerBlock, textAccentButton, stateBlock, coordinatorLayout, recyclerView);
                        }
                    }
                }
            }
        }

        // getResourceName expands the failing id to its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final CardFooterBinding headerBlock;
    @NonNull
    public final TextAccentButton actionButton;
    @NonNull
    public final FooterBinding stateBlock;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final RecyclerView recyclerView;

    private CoordinatorListBinding(@NonNull FrameLayout root, @NonNull CardFooterBinding headerBlock, @NonNull TextAccentButton actionButton, @NonNull FooterBinding stateBlock, @NonNull CoordinatorLayout coordinator, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.headerBlock = headerBlock;
        this.actionButton = actionButton;
        this.stateBlock = stateBlock;
        this.coordinator = coordinator;
        this.recyclerView = recyclerView;
    }
}

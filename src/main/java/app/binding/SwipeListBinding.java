/*
 * Binds the layout from LayoutIds.swipeListLayout, whose root is a ConstraintLayout. inflate
 * creates the tree and passes it to bind. bind casts the root first, then looks up five children
 * in a fixed order, binding the toolbar, error and footer containers through HeaderBinding,
 * ErrorBinding and LoadingBinding. Field names differ from the ids: stateBlock comes from
 * errorBlock, recyclerView from emptySupportList and tripsRefresh from refreshLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.RecyclerViewEmptySupport;

import common.HeaderBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class SwipeListBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SwipeListBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching so bind receives this layout's root rather than viewGroup.
        View view = layoutInflater.inflate(LayoutIds.swipeListLayout, viewGroup, false);
        if (attachToParent) {
            // Needs a non-null viewGroup when attachToParent is true; the view is attached before
            // bind runs.
            viewGroup.addView(view);
        }

        return SwipeListBinding.bind(view);
    }

    @NonNull
    public static SwipeListBinding bind(@NonNull View view) {
        // Unlike the lookups below, this cast runs first, so a root of another type throws
        // ClassCastException before any child is checked.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = ResourceIds.listToolbar;
        View toolbarView = ViewBindings.findChildViewById(view, id);
        if (toolbarView != null) {
            // The nested binding is created at once; an exception from HeaderBinding.bind leaves
            // this method before errorBlock is looked up.
            HeaderBinding toolbarBlock = HeaderBinding.bind(toolbarView);
            id = ResourceIds.errorBlock;
            View stateView = ViewBindings.findChildViewById(view, id);
            if (stateView != null) {
                ErrorBinding stateBlock = ErrorBinding.bind(stateView);
                id = ResourceIds.emptySupportList;
                RecyclerViewEmptySupport recyclerViewEmptySupport = (RecyclerViewEmptySupport) ViewBindings.findChildViewById(view, id);
                if (recyclerViewEmptySupport != null) {
                    id = ResourceIds.refreshLayout;
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                    if (swipeRefreshLayout != null) {
                        id = ResourceIds.footerBlock;
                        // footerBlock is the last id checked; a missing footer is reported only
                        // when all earlier ids were found.
                        View footerView = ViewBindings.findChildViewById(view, id);
                        if (footerView != null) {
                            LoadingBinding footerBlock = LoadingBinding.bind(footerView);
                            // The root view doubles as the content layout.
                            return new SwipeListBinding(constraintLayout, constraintLayout, toolbarBlock, stateBlock, recyclerViewEmptySupport, swipeRefreshLayout, footerBlock);
                        }
                    }
                }
            }
        }

        // The message carries the full resource name of the last id assigned, the one whose lookup
        // failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final ConstraintLayout clRoot;
    @NonNull
    public final HeaderBinding toolbarBlock;
    @NonNull
    public final ErrorBinding stateBlock;
    @NonNull
    public final RecyclerViewEmptySupport recyclerView;
    @NonNull
    public final SwipeRefreshLayout tripsRefresh;
    @NonNull
    public final LoadingBinding footerBlock;

    private SwipeListBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout contentLayout, @NonNull HeaderBinding toolbarBlock, @NonNull ErrorBinding stateBlock, @NonNull RecyclerViewEmptySupport recyclerView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull LoadingBinding footerBlock) {
        this.root = root;
        this.clRoot = contentLayout;
        this.toolbarBlock = toolbarBlock;
        this.stateBlock = stateBlock;
        this.recyclerView = recyclerView;
        this.tripsRefresh = refreshLayout;
        this.footerBlock = footerBlock;
    }
}

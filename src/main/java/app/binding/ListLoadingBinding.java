/*
 * Binds the layout from LayoutIds.listLoadingLayout under a FrameLayout root. inflate creates the
 * tree and passes it to bind. bind finds six children in a fixed order, wraps the stateView
 * container through StateBinding.bind, and builds the instance only after every lookup succeeds.
 * The public fields are set once in the private constructor; the button field is filled from the
 * listButton id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.priravik.feature.widget.RecyclerViewLoadingSupport;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ListLoadingBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListLoadingBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root; viewGroup, if given,
        // only provides layout params.
        View view = layoutInflater.inflate(LayoutIds.listLoadingLayout, viewGroup, false);
        if (attachToParent) {
            // Requires a non-null viewGroup when attachToParent is true; the view is attached
            // before bind runs.
            viewGroup.addView(view);
        }

        return ListLoadingBinding.bind(view);
    }

    @NonNull
    public static ListLoadingBinding bind(@NonNull View view) {
        // The listButton lookup comes first, so if it is missing the message names listButton
        // whatever the state of the other ids.
        int id = ResourceIds.listButton;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            id = ResourceIds.actionsLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = ResourceIds.contentFrame;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (frameLayout != null) {
                    id = ResourceIds.stateView;
                    View stateContainer = ViewBindings.findChildViewById(view, id);
                    if (stateContainer != null) {
                        // Only the container view is looked up here; its own children are resolved
                        // by StateBinding.bind, whose exception would propagate out of this bind.
                        StateBinding stateView = StateBinding.bind(stateContainer);
                        id = ResourceIds.loadingList;
                        // loadingList and recyclerView are looked up under two different ids, so
                        // the layout must hold both.
                        RecyclerViewLoadingSupport recyclerViewLoadingSupport = (RecyclerViewLoadingSupport) ViewBindings.findChildViewById(view, id);
                        if (recyclerViewLoadingSupport != null) {
                            id = ResourceIds.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                            if (recyclerView != null) {
                                // The root cast to FrameLayout happens last, after all children
                                // are found.
                                return new ListLoadingBinding((FrameLayout) view, materialButton, linearLayout, frameLayout, stateView, recyclerViewLoadingSupport, recyclerView);
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final MaterialButton button;
    @NonNull
    public final LinearLayout actionsLayout;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final StateBinding stateView;
    @NonNull
    public final RecyclerViewLoadingSupport loadingList;
    @NonNull
    public final RecyclerView recyclerView;

    private ListLoadingBinding(@NonNull FrameLayout root, @NonNull MaterialButton button, @NonNull LinearLayout actionsLayout, @NonNull FrameLayout contentFrame, @NonNull StateBinding stateView, @NonNull RecyclerViewLoadingSupport loadingList, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.button = button;
        this.actionsLayout = actionsLayout;
        this.contentFrame = contentFrame;
        this.stateView = stateView;
        this.loadingList = loadingList;
        this.recyclerView = recyclerView;
    }
}

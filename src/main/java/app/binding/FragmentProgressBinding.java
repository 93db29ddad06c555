/*
 * Binds the fragment_progress layout, a FrameLayout root holding a FragmentContainerView and a
 * PriravikProgressBar. Unlike the coordinator variant, the progress bar here is a direct child
 * looked up by id and stored as the widget itself, not wrapped in a nested binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.priravik.feature.widget.PriravikProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FragmentProgressBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * Found under fragment_container, the same id the coordinator bindings use for a FrameLayout;
     * in this layout the view must be a FragmentContainerView.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final PriravikProgressBar progressBar;

    private FragmentProgressBinding(
        @NonNull FrameLayout rootView,
        @NonNull FragmentContainerView fragmentContainer,
        @NonNull PriravikProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.progressBar = progressBar;
    }

    @NonNull
    public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // Inflates detached, then calls addView explicitly when attachToParent is true; a null
        // container with true throws at addView.
        View view = inflater.inflate(LayoutIds.fragment_progress, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProgressBinding bind(@NonNull View rootView) {
        int id;
        id = ResourceIds.fragment_container;
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer != null) {
            id = ResourceIds.progress_bar;
            PriravikProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                // The root is cast to FrameLayout; a root of any other type throws
                // ClassCastException here.
                return new FragmentProgressBinding((FrameLayout) rootView, fragmentContainer, progressBar);
            }
        }
        // At this point id is whichever lookup returned null, either fragment_container or
        // progress_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

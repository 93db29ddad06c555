/*
 * Binds the fragment_coordinator_progress layout, whose CoordinatorLayout root holds a content
 * frame and an included progress bar. inflate creates the view tree, and bind resolves the frame
 * first and then the include, which it wraps in a ProgressBarBinding. The first id that cannot be
 * found is reported in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.res.LayoutIds;
import app.res.ResourceIds;

import androidx.viewbinding.ViewBindings;

public final class CoordinatorProgressBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Holds a ProgressBarBinding rather than the widget, so callers reach the bar as
     * includedProgress.progressBar.
     */
    @NonNull
    public final ProgressBarBinding includedProgress;

    private CoordinatorProgressBinding(
        @NonNull CoordinatorLayout rootView,
        @NonNull FrameLayout contentFrame,
        @NonNull ProgressBarBinding includedProgress
    ) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.includedProgress = includedProgress;
    }

    @NonNull
    public static CoordinatorProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorProgressBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // The layout is inflated without attaching; attachToParent then adds it to the container,
        // which must be non-null in that case.
        View view = inflater.inflate(LayoutIds.fragment_coordinator_progress, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorProgressBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order, frame first. id is reassigned before each one so the
        // failure message names the view that was missing.
        int id;
        id = ResourceIds.fragment_container;
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
        if (contentFrame != null) {
            id = ResourceIds.progress_bar;
            // progress_bar here names an include, not a plain view. ProgressBarBinding.bind casts
            // this view itself to PriravikProgressBar, so the included layout's root must be one.
            View includedProgress = ViewBindings.findChildViewById(rootView, id);
            if (includedProgress != null) {
                ProgressBarBinding progressBinding = ProgressBarBinding.bind(includedProgress);
                // Reached only when both views exist; the root cast requires a CoordinatorLayout.
                return new CoordinatorProgressBinding((CoordinatorLayout) rootView, contentFrame, progressBinding);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

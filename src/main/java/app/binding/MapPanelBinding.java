/*
 * Binds the map panel layout, a ConstraintLayout root with an action button, an included search
 * bar, a frame, a marker view, a progress bar and an included info section. inflate creates the
 * views and defers to bind, which looks up each ID in turn. For the two included layouts, bind
 * wraps the found view in its own binding through SearchBarBinding.bind and ContentBinding.bind.
 * Any missing ID ends bind with a NullPointerException naming that resource; otherwise all six
 * parts are returned together with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.MapMarkerView;

import common.ContentBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;
import util.ViewBindings;

public final class MapPanelBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton actionButton;

    /**
     * Not a view but the binding built from the included toolbar view, so its inner views are
     * reached through this object.
     */
    @NonNull
    public final SearchBarBinding toolbarLayout;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final MapMarkerView markerView;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final ContentBinding infoLayout;

    private MapPanelBinding(@NonNull ConstraintLayout rootView,
                            @NonNull FloatingActionButton actionButton,
                            @NonNull SearchBarBinding toolbarLayout, @NonNull FrameLayout frame,
                            @NonNull MapMarkerView markerView,
                            @NonNull CustomProgressBar progressBar,
                            @NonNull ContentBinding infoLayout) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.toolbarLayout = toolbarLayout;
        this.frame = frame;
        this.markerView = markerView;
        this.progressBar = progressBar;
        this.infoLayout = infoLayout;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static MapPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mapPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId:{
            // actionButton is read from the secondaryFab ID, and frame later from leftFrame.
            id = ResourceIds.secondaryFab;
            FloatingActionButton actionButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = ResourceIds.toolbarLayout;
                View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
                if (toolbarLayout != null) {
                    // The nested bind runs as soon as the include is found and before the
                    // remaining IDs are checked. An exception from SearchBarBinding.bind therefore
                    // ends this method ahead of any later missing-ID error.
                    SearchBarBinding binding_toolbarLayout = SearchBarBinding.bind(toolbarLayout);
                    id = ResourceIds.leftFrame;
                    FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (frame != null) {
                        id = ResourceIds.markerView;
                        MapMarkerView markerView = (MapMarkerView) ViewBindings.findChildViewById(rootView, id);
                        if (markerView != null) {
                            id = ResourceIds.progressBar;
                            CustomProgressBar progressBar = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                id = ResourceIds.infoLayout;
                                View infoLayout = ViewBindings.findChildViewById(rootView, id);
                                if (infoLayout != null) {
                                    // The info include is wrapped last, after all plain views are
                                    // found, and is the final requirement before the binding is
                                    // built.
                                    ContentBinding binding_infoLayout = ContentBinding.bind(infoLayout);
                                    return new MapPanelBinding((ConstraintLayout) rootView, actionButton,
                                            binding_toolbarLayout, frame, markerView, progressBar,
                                            binding_infoLayout);
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        // id still holds the ID of the failed lookup; for instance, a missing marker view leaves
        // ResourceIds.markerView here, giving a message with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references into the fragment_coordinator layout: inflate turns the layout into views
 * and passes the root to bind, which looks up four required children by id and wraps two of them,
 * the app bar and bottom sheet includes, in their own binding objects. The root must be a
 * CoordinatorLayout. Fields are final and set once in the private constructor, so a binding keeps
 * pointing at the view tree it was built from. If any id is absent, bind throws and no binding is
 * produced.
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

import common.CardFooterBinding;

import androidx.viewbinding.ViewBindings;

public final class CoordinatorFragmentBinding {

    /**
     * The same object bind received, cast to CoordinatorLayout, and returned by getRoot so callers
     * can add it to a parent.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CardFooterBinding includedAppBar;

    @NonNull
    public final IncludedSheetBinding includedBottomSheet;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final View overlayView;

    private CoordinatorFragmentBinding(
        @NonNull CoordinatorLayout rootView,
        @NonNull CardFooterBinding includedAppBar,
        @NonNull IncludedSheetBinding includedBottomSheet,
        @NonNull FrameLayout contentFrame,
        @NonNull View overlayView
    ) {
        this.rootView = rootView;
        this.includedAppBar = includedAppBar;
        this.includedBottomSheet = includedBottomSheet;
        this.contentFrame = contentFrame;
        this.overlayView = overlayView;
    }

    @NonNull
    public static CoordinatorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null container, LayoutInflater ignores the layout_ attributes on the layout's
        // root, since there is no parent to build layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // Inflation never attaches; the container only supplies layout params, and attaching is
        // done separately below.
        View view = inflater.inflate(LayoutIds.fragment_coordinator, container, false);
        // With attachToParent true, the container must be non-null, because addView is called on
        // it directly.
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
    public static CoordinatorFragmentBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so the exception names the first missing view; e.g.
        // if the app bar is found but included_bottom_sheet is not, id stays at that sheet id.
        int id;
        id = ResourceIds.included_app_bar;
        View includedAppBar = ViewBindings.findChildViewById(rootView, id);
        if (includedAppBar != null) {
            // The include's root is handed to its binding before the next lookup, so an error
            // raised inside CardFooterBinding.bind escapes before later ids are checked.
            CardFooterBinding appBarBinding = CardFooterBinding.bind(includedAppBar);
            id = ResourceIds.included_bottom_sheet;
            View includedBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (includedBottomSheet != null) {
                IncludedSheetBinding sheetBinding = IncludedSheetBinding.bind(includedBottomSheet);
                id = ResourceIds.fragment_container;
                FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
                if (contentFrame != null) {
                    id = ResourceIds.overlay_view;
                    View overlayView = ViewBindings.findChildViewById(rootView, id);
                    if (overlayView != null) {
                        // The cast succeeds only if the inflated root is a CoordinatorLayout;
                        // otherwise a ClassCastException is thrown instead of the missing-id
                        // message.
                        return new CoordinatorFragmentBinding((CoordinatorLayout) rootView, appBarBinding, sheetBinding, contentFrame,
                                overlayView);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

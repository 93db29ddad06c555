/*
 * Binds the route point screen, whose CoordinatorLayout root holds an accent action button, a
 * content ConstraintLayout, a header include, a footer include, a progress bar, a RoutePointView,
 * a summary include, a spacer, a scroll view and two dividers. bind looks up each ID in the order
 * the fields are declared and wraps the three includes: the header in the nested Header class, the
 * footer in Trip.LoaderInclude and the summary in CardFooterBinding. The first missing ID stops
 * bind with a NullPointerException naming it, while a complete set yields the binding. Both
 * inflate overloads end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.TextAccentButton;

import common.CardFooterBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class RoutePointBinding {

    /**
     * Returned by getRootView and typed CoordinatorLayout because bind casts the inflated root to
     * it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextAccentButton actionButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Wraps the included header view; its three inner views are found when Header is constructed
     * during bind.
     */
    @NonNull
    public final Header headerLayout;

    @NonNull
    public final Trip.LoaderInclude footerLayout;

    @NonNull
    public final CustomProgressBar progressBar;

    /**
     * Assigned from the routePointView constructor argument, which bind fills from
     * ResourceIds.routePointView.
     */
    @NonNull
    public final RoutePointView rpvPoint;

    @NonNull
    public final CardFooterBinding summaryLayout;

    @NonNull
    public final View spacer;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    /**
     * Private, with bind as its only caller, and its twelve arguments must stay in the order bind
     * passes them.
     */
    private RoutePointBinding(@NonNull CoordinatorLayout rootView,
                              @NonNull TextAccentButton actionButton,
                              @NonNull ConstraintLayout contentLayout,
                              @NonNull Header headerLayout,
                              @NonNull Trip.LoaderInclude footerLayout,
                              @NonNull CustomProgressBar progressBar,
                              @NonNull RoutePointView routePointView,
                              @NonNull CardFooterBinding summaryLayout, @NonNull View spacer,
                              @NonNull ScrollView scrollView, @NonNull View topDivider,
                              @NonNull View bottomDivider) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.rpvPoint = routePointView;
        this.summaryLayout = summaryLayout;
        this.spacer = spacer;
        this.scrollView = scrollView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static RoutePointBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root is created without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoutePointBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // A given parent shapes the layout params only; the attach, when asked for, is the addView
        // after inflation.
        View root = inflater.inflate(LayoutIds.routePoint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoutePointBinding bind(@NonNull View rootView) {
        int id;
        // Every step sets id before its lookup and breaks out on null, leaving id at the failing
        // ID. With all views present except scrollView, for example, id is ResourceIds.scrollView
        // when the throw below runs.
        missingId:{
            id = ResourceIds.actionButton;
            TextAccentButton actionButton = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = ResourceIds.contentLayout;
                ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (contentLayout != null) {
                    id = ResourceIds.headerLayout;
                    View headerLayout = ViewBindings.findChildViewById(rootView, id);
                    if (headerLayout != null) {
                        // Header is constructed right after its include is found and before the
                        // footer lookup, and its fields come from findViewById on the include's
                        // own root.
                        Header binding_headerLayout = new Header(headerLayout);
                        id = ResourceIds.footerLayout;
                        View footerLayout = ViewBindings.findChildViewById(rootView, id);
                        if (footerLayout != null) {
                            // The footer include is cast to FrameLayout before wrapping, so a
                            // footer root of any other type throws ClassCastException here instead
                            // of the missing-view error.
                            Trip.LoaderInclude binding_footerLayout = new Trip.LoaderInclude((android.widget.FrameLayout) footerLayout);
                            // The progress bar is read from the routeProgressBar ID, not from
                            // progressBar.
                            id = ResourceIds.routeProgressBar;
                            CustomProgressBar progressBar = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                id = ResourceIds.routePointView;
                                RoutePointView routePointView = (RoutePointView) ViewBindings.findChildViewById(rootView, id);
                                if (routePointView != null) {
                                    id = ResourceIds.summaryLayout;
                                    View summaryLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (summaryLayout != null) {
                                        // The summary include is bound at once, so anything
                                        // CardFooterBinding.bind throws ends this method before
                                        // spacer, scrollView and the dividers are checked.
                                        CardFooterBinding binding_summaryLayout = CardFooterBinding.bind(summaryLayout);
                                        id = ResourceIds.spacer;
                                        View spacer = ViewBindings.findChildViewById(rootView, id);
                                        if (spacer != null) {
                                            id = ResourceIds.scrollView;
                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                            if (scrollView != null) {
                                                id = ResourceIds.topDivider;
                                                View topDivider = ViewBindings.findChildViewById(rootView, id);
                                                if (topDivider != null) {
                                                    id = ResourceIds.bottomDivider;
                                                    View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                                                    if (bottomDivider != null) {
                                                        // The root is cast to CoordinatorLayout only here,
                                                        // after every lookup has succeeded.
                                                        return new RoutePointBinding((CoordinatorLayout) rootView, actionButton,
                                                                contentLayout, binding_headerLayout, binding_footerLayout,
                                                                progressBar, routePointView, binding_summaryLayout, spacer,
                                                                scrollView, topDivider, bottomDivider);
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
        // Resolves the failing ID to its resource name and throws with that name appended to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** The name and marker colour of the favourite. */
    public static final class Header {
        @NonNull
        public final com.google.android.material.textfield.TextInputLayout nameLayout;

        @NonNull
        public final android.widget.EditText etName;

        @NonNull
        public final androidx.recyclerview.widget.RecyclerView colorList;

        /**
         * Package-private, so only code in app.binding can build it. Each field is looked up by ID
         * within the given view's hierarchy, and bind passes the header include as that view.
         */
        Header(@NonNull View rootView) {
            this.nameLayout = rootView.findViewById(app.res.ResourceIds.nameLayout);
            this.etName = rootView.findViewById(app.res.ResourceIds.etName);
            this.colorList = rootView.findViewById(app.res.ResourceIds.colorList);
        }
    }
}

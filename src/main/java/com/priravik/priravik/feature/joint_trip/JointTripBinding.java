/*
 * Holds typed references to the views of joint_trip_info, all found once when the binding is
 * built. inflate is the only way to get one, since the constructor is private. It inflates the
 * layout with no parent, casts the root to CoordinatorLayout and looks up each view by id. The map
 * controls and the loader layer are wrapped in nested bindings that look up their children inside
 * their own roots. The caller adds getRoot() to the screen.
 */
package com.priravik.priravik.feature.joint_trip;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.chip.Chip;
import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.feature.widget.RatingView;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/** Binding for a shared trip's page (layout joint_trip_info): the map with its controls, the sheet with the trip. */
public final class JointTripBinding {
    /**
     * Kept private and exposed through getRoot(); it is the same object as clRootContainer.
     */
    @NonNull private final CoordinatorLayout rootView;
    /**
     * Assigned the root directly, with no lookup.
     */
    @NonNull public final CoordinatorLayout clRootContainer;
    @NonNull public final ConstraintLayout clMapContainer;
    @NonNull public final FrameLayout mapPanel;
    @NonNull public final ProgressBar pbMapLoader;
    @NonNull public final FrameLayout clHeader;
    @NonNull public final ImageButton ibBack;
    /**
     * Wraps the mapControls child, which must be a LinearLayout. The nested binding finds the
     * compass, zoom and location buttons inside it.
     */
    @NonNull public final MapControls mapControls;
    @NonNull public final View vSheetAnchor;
    /**
     * The sheet's children below are searched from the root, not from the sheet. An id that occurs
     * twice in the layout resolves to the first match in tree order.
     */
    @NonNull public final LinearLayout bottomSheet;
    @NonNull public final LinearLayout llSheetHeader;
    @NonNull public final TextView tvStatus;
    @NonNull public final LinearLayout llSummary;
    @NonNull public final TextView tvSummary;
    @NonNull public final TextView tvSubSummary;
    @NonNull public final Chip chipFreeSeats;
    @NonNull public final TextView tvInfoMessage;
    @NonNull public final LinearLayout llNotice;
    @NonNull public final TextView tvNotice;
    @NonNull public final LinearLayout llRoutePoints;
    @NonNull public final FrameLayout flDriverPhoto;
    @NonNull public final ImageView ivDriverPhoto;
    @NonNull public final ProgressBar pbPhotoLoader;
    @NonNull public final ImageView ivVerified;
    @NonNull public final RatingView rvRating;
    @NonNull public final ImageView fabShare;
    @NonNull public final ImageView fabCall;
    @NonNull public final TextView tvCall;
    @NonNull public final FrameLayout flChatToDriverContainer;
    @NonNull public final ImageView fabChatToDriver;
    @NonNull public final TextView tvChatToDriver;
    @NonNull public final ImageView fabCancel;
    @NonNull public final TextView tvCancel;
    @NonNull public final ImageView fabFeedback;
    @NonNull public final ProgressBar fabFeedbackLoader;
    @NonNull public final TextView tvFeedback;
    @NonNull public final LinearLayout llComment;
    @NonNull public final TextView tvComment;
    @NonNull public final LinearLayout llExtraInfo;
    @NonNull public final Button bReport;
    @NonNull public final TextAccentButton bFooter;
    @NonNull public final View progressOverlay;
    @NonNull public final LoaderContainer loaderContainer;

    private JointTripBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.clRootContainer = rootView;
        this.clMapContainer = rootView.findViewById(R.id.clMapContainer);
        this.mapPanel = rootView.findViewById(R.id.mapPanel);
        this.pbMapLoader = rootView.findViewById(R.id.pbMapLoader);
        this.clHeader = rootView.findViewById(R.id.clHeader);
        this.ibBack = rootView.findViewById(R.id.ibBack);
        // The nested binding is built at once, so its lookups run now too. A missing mapControls
        // view leaves its constructor with a null root, which throws on the first lookup.
        this.mapControls = new MapControls(rootView.findViewById(R.id.mapControls));
        this.vSheetAnchor = rootView.findViewById(R.id.vSheetAnchor);
        this.bottomSheet = rootView.findViewById(R.id.bottomSheet);
        this.llSheetHeader = rootView.findViewById(R.id.llSheetHeader);
        this.tvStatus = rootView.findViewById(R.id.tvStatus);
        this.llSummary = rootView.findViewById(R.id.llSummary);
        this.tvSummary = rootView.findViewById(R.id.tvSummary);
        this.tvSubSummary = rootView.findViewById(R.id.tvSubSummary);
        this.chipFreeSeats = rootView.findViewById(R.id.chipFreeSeats);
        this.tvInfoMessage = rootView.findViewById(R.id.tvInfoMessage);
        this.llNotice = rootView.findViewById(R.id.llNotice);
        this.tvNotice = rootView.findViewById(R.id.tvNotice);
        this.llRoutePoints = rootView.findViewById(R.id.llRoutePoints);
        this.flDriverPhoto = rootView.findViewById(R.id.flDriverPhoto);
        this.ivDriverPhoto = rootView.findViewById(R.id.ivDriverPhoto);
        this.pbPhotoLoader = rootView.findViewById(R.id.pbPhotoLoader);
        this.ivVerified = rootView.findViewById(R.id.ivVerified);
        this.rvRating = rootView.findViewById(R.id.rvRating);
        this.fabShare = rootView.findViewById(R.id.fabShare);
        this.fabCall = rootView.findViewById(R.id.fabCall);
        this.tvCall = rootView.findViewById(R.id.tvCall);
        this.flChatToDriverContainer = rootView.findViewById(R.id.flChatToDriverContainer);
        this.fabChatToDriver = rootView.findViewById(R.id.fabChatToDriver);
        this.tvChatToDriver = rootView.findViewById(R.id.tvChatToDriver);
        this.fabCancel = rootView.findViewById(R.id.fabCancel);
        this.tvCancel = rootView.findViewById(R.id.tvCancel);
        this.fabFeedback = rootView.findViewById(R.id.fabFeedback);
        this.fabFeedbackLoader = rootView.findViewById(R.id.fabFeedbackLoader);
        this.tvFeedback = rootView.findViewById(R.id.tvFeedback);
        this.llComment = rootView.findViewById(R.id.llComment);
        this.tvComment = rootView.findViewById(R.id.tvComment);
        this.llExtraInfo = rootView.findViewById(R.id.llExtraInfo);
        this.bReport = rootView.findViewById(R.id.bReport);
        this.bFooter = rootView.findViewById(R.id.bFooter);
        this.progressOverlay = rootView.findViewById(R.id.progressOverlay);
        // Like mapControls: loaderContainer must be a FrameLayout, and its loader is looked up at
        // once.
        this.loaderContainer = new LoaderContainer(rootView.findViewById(R.id.loaderContainer));
    }

    /**
     * The inflated root, which the caller adds to the screen.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JointTripBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and attachToRoot false, so the root's layout_ attributes
        // take effect only once a parent adds it.
        View root = inflater.inflate(R.layout.joint_trip_info, null, false);
        // The cast requires the layout's root to be a CoordinatorLayout; any other root throws
        // ClassCastException.
        return new JointTripBinding((CoordinatorLayout) root);
    }

    /** The map's buttons: compass, zoom and my location. */
    public static final class MapControls {
        @NonNull private final LinearLayout rootView;
        @NonNull public final ImageView compass;
        @NonNull public final ImageView zoomIn;
        @NonNull public final ImageView zoomOut;
        @NonNull public final ImageView location;

        /**
         * Package-private, so it can only be built from within this package; here it is built by
         * the outer constructor from the mapControls view.
         */
        MapControls(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            // Searched only inside the controls' own root, so these ids need to be unique only
            // within mapControls.
            this.compass = rootView.findViewById(R.id.compass);
            this.zoomIn = rootView.findViewById(R.id.zoomIn);
            this.zoomOut = rootView.findViewById(R.id.zoomOut);
            this.location = rootView.findViewById(R.id.location);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** The loader layer over the page. */
    public static final class LoaderContainer {
        @NonNull private final FrameLayout rootView;
        @NonNull public final PriravikProgressBar loader;

        /**
         * Built the same way, from the loaderContainer view.
         */
        LoaderContainer(@NonNull FrameLayout rootView) {
            this.rootView = rootView;
            // The only child looked up in the loader layer; it must be a PriravikProgressBar.
            this.loader = rootView.findViewById(R.id.loader);
        }

        @NonNull
        public FrameLayout getRoot() {
            return rootView;
        }
    }
}

/*
 * Inflates the order panel and collects references to its views. inflate builds the tree, and the
 * private constructor does every lookup once. Three included blocks are passed to
 * FooterBinding.bind and ErrorBinding.bind, and the rest are plain lookups with no null check.
 * Several fields are aliases: some pairs of names read the same view id, and rootContainer and
 * includedFooter repeat other fields. So one view can carry two names, and any change made through
 * one name is seen through the other.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.SearchJointTripsButton;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;
import com.priravik.priravik.feature.franchise_banner.ObvaVioView;

import app.res.LayoutIds;

/**
 * Binding for the order_panel layout, the order tab's panel: the map's host, the route points, the quick
 * addresses, the tariff categories, the tariff/payment/time buttons, the price and the order buttons.
 * The shimmer and progress includes are bound as ErrorBinding and FooterBinding.
 */
public final class OrderPanelBinding {

    /**
     * Returned by getRoot; rootContainer holds this same object.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * Assigned from rootView rather than looked up, so padding or visibility set through either
     * name applies to the whole panel.
     */
    @NonNull
    public final FrameLayout rootContainer;
    /**
     * A child found by id, separate from rootContainer despite the similar name.
     */
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View overlay;
    @NonNull
    public final FrameLayout obvaVio;
    @NonNull
    public final ObvaVioView vBanner;
    @NonNull
    public final ConstraintLayout clPanelContainer;
    @NonNull
    public final LinearLayout transitionTarget;
    @NonNull
    public final LinearLayout llRoutePoints;
    @NonNull
    public final RoutePointView rpvFrom;
    @NonNull
    public final RoutePointView rpvTo;
    @NonNull
    public final RoutePointView routePoints;
    @NonNull
    public final FrameLayout flQuickAddresses;
    @NonNull
    public final RecyclerView rvQuickAddresses;
    /**
     * Built from the include's root, not from the panel, so its views are searched only within
     * that include.
     */
    @NonNull
    public final FooterBinding quickAddressesInclude;
    @NonNull
    public final ErrorBinding lQuickAddressesShimmer;
    @NonNull
    public final FrameLayout flCategoriesContainer;
    @NonNull
    public final RecyclerView rvCategories;
    @NonNull
    public final ErrorBinding lCategoriesShimmer;
    /**
     * Looked up by the vJointTrips id, so this is the same view as vJointTrips. A click listener
     * set through either name replaces one set through the other, since a view holds a single
     * click listener.
     */
    @NonNull
    public final SearchJointTripsButton vTariffs;
    @NonNull
    public final SearchJointTripsButton vJointTrips;
    @NonNull
    public final OrderActionButtonView bWarning;
    @NonNull
    public final LinearLayout summaryPanel;
    @NonNull
    public final OrderActionButtonView bTariff;
    @NonNull
    public final ShapeableImageView bTariffShimmer;
    @NonNull
    public final OrderActionButtonView bPayment;
    @NonNull
    public final ShapeableImageView bPaymentShimmer;
    @NonNull
    public final LinearLayout summaryPrimary;
    @NonNull
    public final OrderActionButtonView orderActionButton;
    /**
     * The same view as bTime. For example, hiding bTime also hides bDate, and text set through
     * either name shows on the one button.
     */
    @NonNull
    public final OrderActionButtonView bDate;
    @NonNull
    public final OrderActionButtonView bTime;
    @NonNull
    public final OrderActionButtonView bOptions;
    @NonNull
    public final OrderActionButtonView bDetails;
    @NonNull
    public final ShapeableImageView bDetailsShimmer;
    @NonNull
    public final View optionsView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final LinearLayout bPrimary;
    @NonNull
    public final View bSecondary;
    @NonNull
    public final View bRentPrimary;
    @NonNull
    public final View bRentSecondary;
    @NonNull
    public final PriceTextAccentButton bPrice;
    /**
     * Found by the bPrice id, so the price view must be both a PriceTextAccentButton and a
     * TextAccentButton, or one of the two lookups throws ClassCastException.
     */
    @NonNull
    public final TextAccentButton bOrder;
    @NonNull
    public final Space vOrderSpace;
    @NonNull
    public final TextView tvRentCarAgreement;
    /**
     * Not looked up: the constructor assigns the lCategoriesShimmer binding, so both names share
     * one ErrorBinding and its views.
     */
    @NonNull
    public final ErrorBinding includedFooter;
    /**
     * The constructor is private, so instances come only from inflate. Each plain lookup searches
     * the whole panel, so every id used here must be unique in the layout; otherwise the first
     * match in the tree is taken.
     */
    private OrderPanelBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.rootContainer = rootView;
        this.container = rootView.findViewById(R.id.container);
        this.overlay = rootView.findViewById(R.id.overlay);
        this.obvaVio = rootView.findViewById(R.id.obvaVio);
        this.vBanner = rootView.findViewById(R.id.vBanner);
        this.clPanelContainer = rootView.findViewById(R.id.clPanelContainer);
        this.transitionTarget = rootView.findViewById(R.id.transitionTarget);
        this.llRoutePoints = rootView.findViewById(R.id.llRoutePoints);
        this.rpvFrom = rootView.findViewById(R.id.rpvFrom);
        this.rpvTo = rootView.findViewById(R.id.rpvTo);
        this.routePoints = rootView.findViewById(R.id.routePoints);
        this.flQuickAddresses = rootView.findViewById(R.id.flQuickAddresses);
        this.rvQuickAddresses = rootView.findViewById(R.id.rvQuickAddresses);
        // The include's root, not the panel, is passed to bind; the two shimmer includes below are
        // handled the same way.
        this.quickAddressesInclude = FooterBinding.bind(rootView.findViewById(R.id.quickAddressesInclude));
        this.lQuickAddressesShimmer = ErrorBinding.bind(rootView.findViewById(R.id.lQuickAddressesShimmer));
        this.flCategoriesContainer = rootView.findViewById(R.id.flCategoriesContainer);
        this.rvCategories = rootView.findViewById(R.id.rvCategories);
        this.lCategoriesShimmer = ErrorBinding.bind(rootView.findViewById(R.id.lCategoriesShimmer));
        // The shared trips' button: the panel shows its count under this name and takes its tap under vJointTrips.
        this.vTariffs = rootView.findViewById(R.id.vJointTrips);
        this.vJointTrips = rootView.findViewById(R.id.vJointTrips);
        this.bWarning = rootView.findViewById(R.id.bWarning);
        this.summaryPanel = rootView.findViewById(R.id.summaryPanel);
        this.bTariff = rootView.findViewById(R.id.bTariff);
        this.bTariffShimmer = rootView.findViewById(R.id.bTariffShimmer);
        this.bPayment = rootView.findViewById(R.id.bPayment);
        this.bPaymentShimmer = rootView.findViewById(R.id.bPaymentShimmer);
        this.summaryPrimary = rootView.findViewById(R.id.summaryPrimary);
        // One view under two names: the carriers design fills orderActionButton, the tariff button whose click
        // (onCreateOrderClick) checks it; bDate shows the time the bTime button picks; bOptions counts the options
        // of the details button.
        this.orderActionButton = rootView.findViewById(R.id.bTariff);
        this.bDate = rootView.findViewById(R.id.bTime);
        this.bTime = rootView.findViewById(R.id.bTime);
        this.bOptions = rootView.findViewById(R.id.bDetails);
        this.bDetails = rootView.findViewById(R.id.bDetails);
        this.bDetailsShimmer = rootView.findViewById(R.id.bDetailsShimmer);
        this.optionsView = rootView.findViewById(R.id.optionsView);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer);
        this.bPrimary = rootView.findViewById(R.id.bPrimary);
        this.bSecondary = rootView.findViewById(R.id.bSecondary);
        this.bRentPrimary = rootView.findViewById(R.id.bRentPrimary);
        this.bRentSecondary = rootView.findViewById(R.id.bRentSecondary);
        this.bPrice = rootView.findViewById(R.id.bPrice);
        // The order button: bPrice (its visibility follows the filled route, snackbars stand above it).
        this.bOrder = rootView.findViewById(R.id.bPrice);
        this.vOrderSpace = rootView.findViewById(R.id.vOrderSpace);
        this.tvRentCarAgreement = rootView.findViewById(R.id.tvRentCarAgreement);
        // The tariffs' loading band under the name the summary's loading state shows and hides it by.
        this.includedFooter = this.lCategoriesShimmer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout id comes from LayoutIds rather than R.layout. Inflating unattached returns
        // the panel's own root, which the cast needs.
        View root = inflater.inflate(LayoutIds.orderPanel, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws ClassCastException unless the layout's root is a FrameLayout.
        return new OrderPanelBinding((FrameLayout) root);
    }
}

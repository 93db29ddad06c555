/*
 * Inflates the order_service layout and gives typed access to its views. inflate builds the view
 * tree, and the private constructor then looks up each view by id once and keeps it in a public
 * final field, so callers read fields instead of searching the tree again. Two shimmer containers
 * are wrapped in nested ErrorBinding objects rather than kept as raw views. getRoot hands back the
 * inflated FrameLayout, which the caller attaches itself unless inflate was asked to. Instances
 * come only from inflate, because the constructor is private.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PhoneEditText;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.SearchJointTripsButton;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;
import com.priravik.priravik.feature.options.OptionsListView;

/**
 * Binding for the order_service layout, the order-service screen (delivery and purchase tariffs): the order
 * panel's route points, quick addresses, tariff categories, buttons and price, plus the screen's toolbar,
 * parcel-delivery tariffs, options lists and the other-passenger fields. The shimmers are bound as ErrorBinding.
 */
public final class OrderServiceBinding {

    /**
     * The inflated top view, private and exposed only through getRoot; every lookup in the
     * constructor searches from it.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final RoutePointView rpvFrom;
    @NonNull
    public final RoutePointView rpvTo;
    @NonNull
    public final RoutePointView routePoints;
    /** The route's other points (a parcel's details among them). */
    @NonNull
    public final RecyclerView rvRoutePoints;
    @NonNull
    public final FrameLayout flQuickAddresses;
    @NonNull
    public final RecyclerView rvQuickAddresses;
    /**
     * A nested binding, not a view: the constructor finds the shimmer's view by id and passes it
     * to ErrorBinding.bind, so callers reach its children through this object. lCategoriesShimmer
     * below is built the same way.
     */
    @NonNull
    public final ErrorBinding lQuickAddressesShimmer;
    @NonNull
    public final RecyclerView rvCategories;
    @NonNull
    public final ErrorBinding lCategoriesShimmer;
    @NonNull
    public final LinearLayout groupParcelDelivery;
    @NonNull
    public final RecyclerView rvParcelDelivery;
    @NonNull
    public final SearchJointTripsButton vJointTrips;
    @NonNull
    public final OrderActionButtonView bWarning;
    @NonNull
    public final OrderActionButtonView bTariff;
    /**
     * The two shimmer images are looked up under their own ids, apart from bTariff and bPayment,
     * and nothing in this class switches between a button and its shimmer.
     */
    @NonNull
    public final ShapeableImageView bTariffShimmer;
    @NonNull
    public final OrderActionButtonView bPayment;
    @NonNull
    public final ShapeableImageView bPaymentShimmer;
    @NonNull
    public final OrderActionButtonView bDate;
    @NonNull
    public final OrderActionButtonView bTime;
    @NonNull
    public final OrderActionButtonView bOptions;
    @NonNull
    public final OptionsListView optionsList;
    @NonNull
    public final OptionsListView durationOptions;
    @NonNull
    public final EditText comment;
    @NonNull
    public final EditText otherName;
    @NonNull
    public final TextInputLayout otherPhoneLayout;
    @NonNull
    public final PhoneEditText otherPhone;
    @NonNull
    public final ImageView bContacts;
    @NonNull
    public final View shadow;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final MaterialButton bPrimary;
    @NonNull
    public final MaterialButton bSecondary;
    @NonNull
    public final PriceTextAccentButton bPrice;
    @NonNull
    public final TextAccentButton bOrder;
    @NonNull
    public final TextView tvRentCarAgreement;

    private OrderServiceBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.container = rootView.findViewById(R.id.container);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.contentContainer = rootView.findViewById(R.id.contentContainer);
        this.rpvFrom = rootView.findViewById(R.id.rpvFrom);
        this.rpvTo = rootView.findViewById(R.id.rpvTo);
        this.routePoints = rootView.findViewById(R.id.routePoints);
        this.rvRoutePoints = rootView.findViewById(R.id.rvRoutePoints);
        this.flQuickAddresses = rootView.findViewById(R.id.flQuickAddresses);
        this.rvQuickAddresses = rootView.findViewById(R.id.rvQuickAddresses);
        // The shimmer view is handed straight to ErrorBinding.bind. Whatever checks that method
        // makes therefore run during construction, before the later fields are assigned.
        this.lQuickAddressesShimmer = ErrorBinding.bind(rootView.findViewById(R.id.lQuickAddressesShimmer));
        this.rvCategories = rootView.findViewById(R.id.rvCategories);
        this.lCategoriesShimmer = ErrorBinding.bind(rootView.findViewById(R.id.lCategoriesShimmer));
        this.groupParcelDelivery = rootView.findViewById(R.id.groupParcelDelivery);
        this.rvParcelDelivery = rootView.findViewById(R.id.rvParcelDelivery);
        this.vJointTrips = rootView.findViewById(R.id.vJointTrips);
        this.bWarning = rootView.findViewById(R.id.bWarning);
        this.bTariff = rootView.findViewById(R.id.bTariff);
        this.bTariffShimmer = rootView.findViewById(R.id.bTariffShimmer);
        this.bPayment = rootView.findViewById(R.id.bPayment);
        this.bPaymentShimmer = rootView.findViewById(R.id.bPaymentShimmer);
        // One view under two names, as on the order tab: bDate shows the time the bTime button picks.
        this.bDate = rootView.findViewById(R.id.bTime);
        this.bTime = rootView.findViewById(R.id.bTime);
        this.bOptions = rootView.findViewById(R.id.bOptions);
        this.optionsList = rootView.findViewById(R.id.optionsList);
        this.durationOptions = rootView.findViewById(R.id.durationOptions);
        this.comment = rootView.findViewById(R.id.comment);
        this.otherName = rootView.findViewById(R.id.otherName);
        this.otherPhoneLayout = rootView.findViewById(R.id.otherPhoneLayout);
        this.otherPhone = rootView.findViewById(R.id.otherPhone);
        this.bContacts = rootView.findViewById(R.id.bContacts);
        this.shadow = rootView.findViewById(R.id.shadow);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer);
        this.bPrimary = rootView.findViewById(R.id.bPrimary);
        this.bSecondary = rootView.findViewById(R.id.bSecondary);
        this.bPrice = rootView.findViewById(R.id.bPrice);
        this.bOrder = rootView.findViewById(R.id.bOrder);
        this.tvRentCarAgreement = rootView.findViewById(R.id.tvRentCarAgreement);
    }

    /**
     * Returns the FrameLayout made by inflate, the same object whether or not inflate attached it
     * to a parent.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, since the attach branch calls
     * parent.addView without a check. The cast in the return assumes the layout's top view is a
     * FrameLayout and throws ClassCastException otherwise.
     */
    @NonNull
    public static OrderServiceBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from the parent's type without adding the root. Its layout_ attributes then still apply
        // when it is attached; with a null parent they are dropped.
        View root = inflater.inflate(R.layout.order_service, parent, false);
        // Adding the view by hand matches inflating with attachToRoot true, except that root stays
        // the inflated view rather than becoming parent, which the FrameLayout cast relies on.
        if (attachToParent) {
            parent.addView(root);
        }
        return new OrderServiceBinding((FrameLayout) root);
    }
}

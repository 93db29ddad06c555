/*
 * Inflates the trip editing screen and groups its views: top-level fields for the scroll content,
 * route points, options list, shadow and shimmer, plus four nested holders (toolbar, favourite
 * block, bottom panel, loader) that each search only inside their own sub-view. The constructor
 * fills everything once, and the bottom panel in turn builds a ShimmerCategories holder from its
 * own subtree. Callers read the public final fields; nothing here changes them afterwards.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.priravik.R;
import com.priravik.priravik.feature.options.OptionsListView;

/**
 * Binding for the activity_edit_trip layout: the toolbar, the favourite's header, the route's first and last points,
 * the options, the bottom panel and the loader.
 */
public final class ActivityEditTripBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final LayoutToolbar layoutToolbar;

    @NonNull
    public final ScrollView svContent;

    @NonNull
    public final ViewGroup clContent;

    @NonNull
    public final LayoutFavorite layoutFavorite;

    @NonNull
    public final RoutePointView rpvFrom;

    @NonNull
    public final RoutePointView rpvTo;

    @NonNull
    public final RecyclerView rvRoutePoints;

    @NonNull
    public final OptionsListView olvOptions;

    @NonNull
    public final View vShadow;

    @NonNull
    public final View vContentShimmer;

    @NonNull
    public final BottomPanel bottomPanel;

    @NonNull
    public final LayoutLoader layoutLoader;

    /**
     * Nested holders receive the sub-view found by its id and search below it, so a child id such
     * as toolbar resolves inside that block only. A layout missing one of the four block ids makes
     * the holder's constructor call findViewById on null and throw a NullPointerException, while
     * the plain fields are left unchecked.
     */
    private ActivityEditTripBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.layoutToolbar = new LayoutToolbar(rootView.findViewById(R.id.layoutToolbar));
        this.svContent = rootView.findViewById(R.id.svContent);
        this.clContent = rootView.findViewById(R.id.clContent);
        this.layoutFavorite = new LayoutFavorite(rootView.findViewById(R.id.layoutFavorite));
        this.rpvFrom = rootView.findViewById(R.id.rpvFrom);
        this.rpvTo = rootView.findViewById(R.id.rpvTo);
        this.rvRoutePoints = rootView.findViewById(R.id.rvRoutePoints);
        this.olvOptions = rootView.findViewById(R.id.olvOptions);
        this.vShadow = rootView.findViewById(R.id.vShadow);
        this.vContentShimmer = rootView.findViewById(R.id.vContentShimmer);
        this.bottomPanel = new BottomPanel(rootView.findViewById(R.id.bottomPanel));
        this.layoutLoader = new LayoutLoader(rootView.findViewById(R.id.layoutLoader));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditTripBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout attributes are not applied until a caller
        // places it.
        return new ActivityEditTripBinding(inflater.inflate(R.layout.activity_edit_trip, null, false));
    }

    public static final class LayoutToolbar {
        @NonNull
        public final Toolbar toolbar;

        LayoutToolbar(@NonNull ViewGroup rootView) {
            this.toolbar = rootView.findViewById(R.id.toolbar);
        }
    }

    /**
     * The favourite's name field with its input layout and the colour list, all searched under the
     * layoutFavorite block.
     */
    public static final class LayoutFavorite {
        @NonNull
        public final View llFavorite;

        @NonNull
        public final TextInputLayout tilName;

        @NonNull
        public final EditText etName;

        @NonNull
        public final RecyclerView rvColors;

        LayoutFavorite(@NonNull ViewGroup rootView) {
            this.llFavorite = rootView.findViewById(R.id.llFavorite);
            this.tilName = rootView.findViewById(R.id.tilName);
            this.etName = rootView.findViewById(R.id.etName);
            this.rvColors = rootView.findViewById(R.id.rvColors);
        }
    }

    /**
     * Views of the bottom panel, searched under the bottomPanel block; root is that block view
     * itself.
     */
    public static final class BottomPanel {
        @NonNull
        public final View root;

        @NonNull
        public final ViewGroup clBottomContent;

        @NonNull
        public final OrderActionButtonView bWarning;

        @NonNull
        public final RecyclerView rvCategories;

        @NonNull
        public final ShimmerCategories shimmerCategories;

        @NonNull
        public final OrderActionButtonView bDetails;

        @NonNull
        public final ShapeableImageView bDetailsShimmer;

        @NonNull
        public final OrderActionButtonView bPayment;

        @NonNull
        public final ShapeableImageView bPaymentShimmer;

        @NonNull
        public final OrderActionButtonView bTime;

        @NonNull
        public final TextView tvRentCarAgreement;

        @NonNull
        public final PriceTextAccentButton bOrder;

        BottomPanel(@NonNull ViewGroup rootView) {
            this.root = rootView;
            this.clBottomContent = rootView.findViewById(R.id.clBottomContent);
            this.bWarning = rootView.findViewById(R.id.bWarning);
            this.rvCategories = rootView.findViewById(R.id.rvCategories);
            // The shimmer block gets its own holder, which needs the found view to be a
            // ShimmerPriravikLayout; another type fails here with a ClassCastException.
            this.shimmerCategories = new ShimmerCategories(rootView.findViewById(R.id.shimmerCategories));
            this.bDetails = rootView.findViewById(R.id.bDetails);
            this.bDetailsShimmer = rootView.findViewById(R.id.bDetailsShimmer);
            this.bPayment = rootView.findViewById(R.id.bPayment);
            this.bPaymentShimmer = rootView.findViewById(R.id.bPaymentShimmer);
            this.bTime = rootView.findViewById(R.id.bTime);
            this.tvRentCarAgreement = rootView.findViewById(R.id.tvRentCarAgreement);
            this.bOrder = rootView.findViewById(R.id.bOrder);
        }
    }

    /**
     * Wraps the categories' shimmer layout; llShimmerItems is searched only under it.
     */
    public static final class ShimmerCategories {
        @NonNull
        public final ShimmerPriravikLayout root;

        @NonNull
        public final LinearLayout llShimmerItems;

        ShimmerCategories(@NonNull ShimmerPriravikLayout rootView) {
            this.root = rootView;
            this.llShimmerItems = rootView.findViewById(R.id.llShimmerItems);
        }
    }

    /**
     * Holds the progress bar found under the layoutLoader block.
     */
    public static final class LayoutLoader {
        @NonNull
        public final PriravikProgressBar loader;

        LayoutLoader(@NonNull ViewGroup rootView) {
            this.loader = rootView.findViewById(R.id.loader);
        }
    }
}

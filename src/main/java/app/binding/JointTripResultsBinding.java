/*
 * Inflates the shared trips' results page and collects its views. The shimmer and loader includes
 * are wrapped in two nested holders that look up their own children. inflate builds the view tree,
 * and the private constructor does every lookup once, so the fields stay fixed for the life of the
 * binding. Lookups are unchecked: a missing plain view leaves its field null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.feature.widget.RecyclerViewLoadingSupport;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for the shared trips' results page: the list with its empty view and loading shimmer, the
 * regular order button and the loader.
 */
public final class JointTripResultsBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerViewLoadingSupport resultsList;

    @NonNull
    public final View emptyView;

    @NonNull
    public final Shimmer shimmer;

    @NonNull
    public final TextAccentButton bCreateRegularOrder;

    @NonNull
    public final LoaderLayout loaderLayout;

    private JointTripResultsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.contentView = rootView.findViewById(R.id.contentView);
        this.swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        this.resultsList = rootView.findViewById(R.id.resultsList);
        this.emptyView = rootView.findViewById(R.id.emptyView);
        // The result type of findViewById is inferred from the Shimmer constructor's parameter, so
        // the shimmer view must really be a ShimmerPriravikLayout, or a ClassCastException is
        // thrown.
        this.shimmer = new Shimmer(rootView.findViewById(R.id.shimmer));
        this.bCreateRegularOrder = rootView.findViewById(R.id.bCreateRegularOrder);
        // The same inference applies for a FrameLayout here. A missing loaderLayout id makes the
        // nested constructor throw NullPointerException.
        this.loaderLayout = new LoaderLayout(rootView.findViewById(R.id.loaderLayout));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JointTripResultsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.joint_trip_results, parent, false);
        // parent must be non-null when attachToParent is true. Inflating with attach set to false
        // returns the page's own root, which the cast below needs.
        if (attachToParent) {
            parent.addView(root);
        }
        return new JointTripResultsBinding((FrameLayout) root);
    }

    /** The loading placeholder and the container its rows are inflated into. */
    public static final class Shimmer {
        @NonNull
        private final ShimmerPriravikLayout rootView;

        @NonNull
        public final LinearLayout itemsContainer;

        Shimmer(@NonNull ShimmerPriravikLayout rootView) {
            this.rootView = rootView;
            // This lookup searches only inside the shimmer view, not the whole page.
            this.itemsContainer = rootView.findViewById(R.id.itemsContainer);
        }

        @NonNull
        public ShimmerPriravikLayout getRoot() {
            return rootView;
        }
    }

    /** The page's loader. */
    public static final class LoaderLayout {
        @NonNull
        public final PriravikProgressBar loader;

        /**
         * The root is not kept, so this holder has no getRoot and exposes only the loader.
         */
        LoaderLayout(@NonNull FrameLayout rootView) {
            this.loader = rootView.findViewById(R.id.loader);
        }
    }
}

/*
 * Inflates cities_layout and splits it into the list area, the not-found text and two nested
 * holders, Shimmer and SearchHeader, each wrapping one sub-tree and resolving its own children.
 * All lookups run once in the outer constructor, which builds the nested holders from the views
 * with IDs shimmer and searchHeader; callers then reach, for example, searchHeader.searchBar
 * without further lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.feature.widget.RecyclerViewLoadingSupport;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.priravik.R;

import app.res.LayoutIds;

/**
 * Binding for the cities_layout layout: the searchable list of the city and country pickers, its
 * loading shimmer, its not-found text and the search header over it.
 */
public final class CitiesLayoutBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View contentView;

    @NonNull
    public final RecyclerViewLoadingSupport list;

    @NonNull
    public final TextView notFoundView;

    @NonNull
    public final Shimmer shimmer;

    @NonNull
    public final SearchHeader searchHeader;

    private CitiesLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.contentView = rootView.findViewById(R.id.contentView);
        this.list = rootView.findViewById(R.id.list);
        this.notFoundView = rootView.findViewById(R.id.notFoundView);
        // findViewById infers ShimmerPriravikLayout from the Shimmer constructor here, so the view
        // with ID shimmer must be that type or a ClassCastException follows; searchHeader below
        // likewise must be a LinearLayout.
        this.shimmer = new Shimmer(rootView.findViewById(R.id.shimmer));
        this.searchHeader = new SearchHeader(rootView.findViewById(R.id.searchHeader));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CitiesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for an unattached root: parent null and attachToParent false, so the addView
        // branch is never taken.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CitiesLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params here; attaching happens through
        // addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.citiesLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CitiesLayoutBinding((FrameLayout) root);
    }

    /** The loading placeholder and the container its rows are inflated into. */
    public static final class Shimmer {
        @NonNull
        private final ShimmerPriravikLayout rootView;

        @NonNull
        public final LinearLayout shimmerItemsContainer;

        Shimmer(@NonNull ShimmerPriravikLayout rootView) {
            this.rootView = rootView;
            // Searched within the shimmer sub-tree only, not the whole layout.
            this.shimmerItemsContainer = rootView.findViewById(R.id.shimmerItemsContainer);
        }

        @NonNull
        public ShimmerPriravikLayout getRoot() {
            return rootView;
        }
    }

    /** The toolbar and the search field above the list. */
    public static final class SearchHeader {
        @NonNull
        private final LinearLayout rootView;

        @NonNull
        public final Toolbar toolbar;

        @NonNull
        public final LinearLayout llSearchContainer;

        @NonNull
        public final EditText searchBar;

        SearchHeader(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            // Looked up within the header, so these IDs resolve to the header's children even if
            // the outer layout reuses them.
            this.toolbar = rootView.findViewById(R.id.toolbar);
            this.llSearchContainer = rootView.findViewById(R.id.llSearchContainer);
            this.searchBar = rootView.findViewById(R.id.searchBar);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }
}

/*
 * Inflates the feedback screen and exposes its views, grouping the toolbar, the empty view, the
 * shimmer and the sign-in block into small nested holders. The constructor resolves the top-level
 * views from the root. It then passes each block's own root to its holder, which searches only
 * inside that block. Callers get every view from one inflate call made with no parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.feature.widget.RecyclerViewLoadingSupport;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Binding for the feed_back layout: the toolbar, the rider's tickets with their empty view and loading
 * shimmer, the new-ticket button, and the sign-in view shown to a rider not signed in.
 */
public final class FeedBackBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ToolbarLayout toolbarLayout;

    @NonNull
    public final View feedbackTickets;

    @NonNull
    public final RecyclerViewLoadingSupport ticketsList;

    @NonNull
    public final View fab;

    @NonNull
    public final EmptyState emptyState;

    @NonNull
    public final Shimmer shimmer;

    @NonNull
    public final Unauthorized unauthorized;

    private FeedBackBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The toolbar block is resolved as a ViewGroup, and ToolbarLayout keeps only the toolbar
        // found inside it, not the block itself.
        this.toolbarLayout = new ToolbarLayout(rootView.findViewById(R.id.toolbarLayout));
        this.feedbackTickets = rootView.findViewById(R.id.feedbackTickets);
        this.ticketsList = rootView.findViewById(R.id.ticketsList);
        this.fab = rootView.findViewById(R.id.fab);
        // EmptyState and Unauthorized both look up R.id.text and R.id.image, but each searches
        // only its own block, so the two holders get different views even though the ids match.
        this.emptyState = new EmptyState(rootView.findViewById(R.id.emptyState));
        // The lookup type is inferred from the Shimmer constructor's parameter, so the shimmer
        // block must be a ShimmerPriravikLayout or ClassCastException is thrown here.
        this.shimmer = new Shimmer(rootView.findViewById(R.id.shimmer));
        this.unauthorized = new Unauthorized(rootView.findViewById(R.id.unauthorized));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedBackBinding inflate(@NonNull LayoutInflater inflater) {
        return new FeedBackBinding(inflater.inflate(R.layout.feed_back, null, false));
    }

    public static final class ToolbarLayout {
        @NonNull
        public final Toolbar toolbar;

        ToolbarLayout(@NonNull ViewGroup rootView) {
            this.toolbar = rootView.findViewById(R.id.toolbar);
        }
    }

    public static final class EmptyState {
        @NonNull
        private final View rootView;

        @NonNull
        public final TextView title;

        @NonNull
        public final ImageView loader;

        EmptyState(@NonNull View rootView) {
            this.rootView = rootView;
            // The view with id text becomes title and the one with id image becomes loader, so the
            // field names do not follow the ids.
            this.title = rootView.findViewById(R.id.text);
            this.loader = rootView.findViewById(R.id.image);
        }

        @NonNull
        public View getRoot() {
            return rootView;
        }
    }

    public static final class Shimmer {
        @NonNull
        private final ShimmerPriravikLayout rootView;

        @NonNull
        public final LinearLayout itemsContainer;

        Shimmer(@NonNull ShimmerPriravikLayout rootView) {
            this.rootView = rootView;
            this.itemsContainer = rootView.findViewById(R.id.container);
        }

        @NonNull
        public ShimmerPriravikLayout getRoot() {
            return rootView;
        }
    }

    public static final class Unauthorized {
        @NonNull
        public final View unauthorizedLayout;

        @NonNull
        public final TextView title;

        @NonNull
        public final ImageView loader;

        @NonNull
        public final TextAccentButton loginButton;

        Unauthorized(@NonNull View rootView) {
            this.unauthorizedLayout = rootView;
            this.title = rootView.findViewById(R.id.text);
            this.loader = rootView.findViewById(R.id.image);
            // The sign-in button is the view with id button found inside this block only, so a
            // button with the same id elsewhere on the screen is not picked up.
            this.loginButton = rootView.findViewById(R.id.button);
        }
    }
}

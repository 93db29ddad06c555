/*
 * Inflates the notifications screen and holds its views. Four nested holders cover the toolbar,
 * empty view, shimmer and signed-out blocks, and each resolves its children inside its own block.
 * inflate always uses a null parent, and the private constructor performs every lookup once.
 * Lookups are unchecked: a missing plain view leaves a null field, while a missing block root
 * makes its holder throw.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Binding for the notifications layout: the toolbar, the inbox list with its empty view and loading
 * shimmer, and the signed-out view with its sign-in button.
 */
public final class NotificationsBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToolbarLayout toolbarLayout;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final RecyclerViewLoadingSupport rvNotifications;

    @NonNull
    public final ImageText emptyView;

    @NonNull
    public final Shimmer shimmer;

    @NonNull
    public final AuthView authView;

    private NotificationsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbarLayout = new ToolbarLayout(rootView.findViewById(R.id.toolbarLayout));
        this.content = rootView.findViewById(R.id.content);
        this.rvNotifications = rootView.findViewById(R.id.rvNotifications);
        this.emptyView = new ImageText(rootView.findViewById(R.id.emptyView));
        this.shimmer = new Shimmer(rootView.findViewById(R.id.shimmer));
        this.authView = new AuthView(rootView.findViewById(R.id.authView));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Takes no parent, so the caller must attach the returned root itself.
     */
    @NonNull
    public static NotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes produce no layout params. When the
        // root is later added to a container, that container applies its own defaults.
        View root = inflater.inflate(R.layout.notifications, null, false);
        // Throws ClassCastException unless the layout's root is a LinearLayout.
        return new NotificationsBinding((LinearLayout) root);
    }

    /** The toolbar's frame. */
    public static final class ToolbarLayout {
        @NonNull
        public final Toolbar toolbar;

        /**
         * Unlike the other holders, this one accepts any ViewGroup, and it keeps only the toolbar
         * found inside it.
         */
        ToolbarLayout(@NonNull ViewGroup rootView) {
            this.toolbar = rootView.findViewById(R.id.toolbar);
        }
    }

    /** The empty list's picture and text. */
    public static final class ImageText {
        @NonNull
        private final LinearLayout rootView;

        @NonNull
        public final ImageView image;

        @NonNull
        public final TextView text;

        ImageText(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            // image and text are found within the empty view only. AuthView looks up the same ids
            // within its own block, so the two pairs stay distinct views.
            this.image = rootView.findViewById(R.id.image);
            this.text = rootView.findViewById(R.id.text);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    /** The loading placeholder and the container its rows are inflated into. */
    public static final class Shimmer {
        @NonNull
        private final ShimmerPriravikLayout rootView;

        @NonNull
        public final LinearLayout container;

        Shimmer(@NonNull ShimmerPriravikLayout rootView) {
            this.rootView = rootView;
            // This lookup is scoped to the shimmer view, so the container id is matched only
            // inside it.
            this.container = rootView.findViewById(R.id.container);
        }

        @NonNull
        public ShimmerPriravikLayout getRoot() {
            return rootView;
        }
    }

    /** The signed-out view: its picture, text and sign-in button. */
    public static final class AuthView {
        @NonNull
        public final LinearLayout layout;

        @NonNull
        public final ImageView image;

        @NonNull
        public final TextView text;

        @NonNull
        public final TextAccentButton button;

        /**
         * Unlike ImageText, this holder exposes its root as the public field layout rather than
         * through getRoot.
         */
        AuthView(@NonNull LinearLayout rootView) {
            this.layout = rootView;
            this.image = rootView.findViewById(R.id.image);
            this.text = rootView.findViewById(R.id.text);
            this.button = rootView.findViewById(R.id.button);
        }
    }
}

/*
 * Inflates the about screen's layout with no parent and keeps its LinearLayout root and an AppBar
 * holder; that holder looks up the toolbar inside the app bar view rather than in the whole
 * layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.priravik.priravik.R;

/** Binding for the activity_about layout: the app bar with its toolbar over the pages' container. */
public final class AboutBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBar appBar;

    private AboutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The app bar view is found first and passed to AppBar, so a layout without the appBar id
        // fails in AppBar's constructor with a NullPointerException.
        this.appBar = new AppBar(rootView.findViewById(R.id.appBar));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout attributes are not applied until a caller places
        // the view.
        return new AboutBinding((LinearLayout) inflater.inflate(R.layout.activity_about, null, false));
    }

    /** The app bar and its toolbar. */
    public static final class AppBar {
        @NonNull
        public final Toolbar toolbar;

        AppBar(@NonNull AppBarLayout rootView) {
            this.toolbar = rootView.findViewById(R.id.toolbar);
        }
    }
}

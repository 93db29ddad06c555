/*
 * Binds an already inflated progress block, checking that its stateView child exists before
 * wrapping the FrameLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import com.priravik.feature.widget.PriravikProgressBar;

/** The progress block of a list screen: its frame and the progress view in it. */
public final class FooterBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final PriravikProgressBar stateView;

    private FooterBinding(@NonNull FrameLayout root, @NonNull PriravikProgressBar stateView) {
        this.root = root;
        this.stateView = stateView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FooterBinding bind(@NonNull View view) {
        // The only required child; if it is absent, the NullPointerException message gives its
        // full resource name from getResourceName.
        PriravikProgressBar stateView = ViewBindings.findChildViewById(view, ResourceIds.stateView);
        if (stateView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ResourceIds.stateView)));
        }
        // The cast requires the given view to be a FrameLayout.
        return new FooterBinding((FrameLayout) view, stateView);
    }
}

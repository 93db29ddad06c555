package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.priravik.R;

/**
 * The loading placeholder of a list screen (swipe_list's errorBlock): the shimmer and the
 * container its placeholder rows are inflated into.
 */
public final class ErrorBinding {
    @NonNull
    private final ShimmerPriravikLayout root;
    @NonNull
    public final LinearLayout container;

    private ErrorBinding(@NonNull ShimmerPriravikLayout root, @NonNull LinearLayout container) {
        this.root = root;
        this.container = container;
    }

    @NonNull
    public ShimmerPriravikLayout getRoot() {
        return root;
    }

    @NonNull
    public static ErrorBinding bind(@NonNull View view) {
        return new ErrorBinding((ShimmerPriravikLayout) view, view.findViewById(R.id.shimmerItemsContainer));
    }
}

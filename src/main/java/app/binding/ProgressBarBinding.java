/*
 * Wraps a view that is itself a PriravikProgressBar, as with an included progress layout. No child
 * lookup happens: the root is cast and stored in both fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.PriravikProgressBar;

public final class ProgressBarBinding {

    @NonNull
    private final PriravikProgressBar rootProgressBar;

    @NonNull
    public final PriravikProgressBar progressBar;

    private ProgressBarBinding(@NonNull PriravikProgressBar rootProgressBar, @NonNull PriravikProgressBar progressBar) {
        this.rootProgressBar = rootProgressBar;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding bind(@NonNull View rootView) {
        // Casting null would succeed and store null, so this explicit check keeps both fields
        // non-null; a view of another type throws ClassCastException at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            PriravikProgressBar progressBar = (PriravikProgressBar) rootView;
            return new ProgressBarBinding(progressBar, progressBar);
        }
    }
}

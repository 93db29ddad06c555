package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.priravik.R;

/** Binding for a screen's footer block: the loader shown over the screen while it works. */
public final class FooterBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final PriravikProgressBar loader;

    private FooterBinding(@NonNull View rootView, @NonNull PriravikProgressBar loader) {
        this.rootView = rootView;
        this.loader = loader;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterBinding bind(@NonNull View rootView) {
        return new FooterBinding(rootView, rootView.findViewById(R.id.loader));
    }
}

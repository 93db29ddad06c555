/*
 * Inflates create_calsavo_wallet without a parent and resolves its toolbar, header and content
 * container once, wrapping the view with ID loaderLayout in a Trip.LoaderInclude so the loader is
 * reached through that holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.priravik.R;

/** Binding for the create_calsavo_wallet layout: the toolbar and header over the wallet steps' nav host, and the loader. */
public final class CreateCalsavoWalletBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final View header;
    @NonNull
    public final FrameLayout contentContainer;
    @NonNull
    public final Trip.LoaderInclude loaderLayout;

    private CreateCalsavoWalletBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.header = rootView.findViewById(R.id.header);
        this.contentContainer = rootView.findViewById(R.id.contentContainer);
        // Trip.LoaderInclude receives the loaderLayout view as found; whatever it resolves from
        // that view happens in its own constructor.
        this.loaderLayout = new Trip.LoaderInclude(rootView.findViewById(R.id.loaderLayout));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateCalsavoWalletBinding inflate(@NonNull LayoutInflater inflater) {
        // The root must be a FrameLayout or the cast throws ClassCastException.
        return new CreateCalsavoWalletBinding((FrameLayout) inflater.inflate(R.layout.create_calsavo_wallet, null, false));
    }
}

/*
 * Inflates the calsavo_wallet_top_up_method layout with no parent and resolves its toolbar and
 * content container once at construction; getRoot returns the inflated LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.priravik.R;

/** Binding for the calsavo_wallet_top_up_method layout: the toolbar over the top-up pages' nav host. */
public final class CalsavoWalletTopUpMethodBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FrameLayout contentContainer;

    private CalsavoWalletTopUpMethodBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.contentContainer = rootView.findViewById(R.id.contentContainer);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalsavoWalletTopUpMethodBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout params from the XML are not resolved
        // against any container until the caller adds it; the root must be a LinearLayout for the
        // cast below.
        View root = inflater.inflate(R.layout.calsavo_wallet_top_up_method, null, false);
        return new CalsavoWalletTopUpMethodBinding((LinearLayout) root);
    }
}

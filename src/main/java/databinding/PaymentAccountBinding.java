/*
 * Wraps the inflated payment_account layout so callers reach its views as fields. The constructor
 * looks up each view once by id. Two nested holders each wrap a sub-layout: one gives the toolbar,
 * the other the loader.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.priravik.R;

/**
 * Binding for the payment_account layout: the toolbar, the content with the account's page
 * container, and the loader over it.
 */
public final class PaymentAccountBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ToolbarLayout toolbarLayout;

    @NonNull
    public final View contentContainer;

    @NonNull
    public final BottomPanel bottomPanel;

    private PaymentAccountBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The toolbarLayout view goes to ToolbarLayout, which looks up the toolbar inside that
        // sub-layout only, not across the whole screen.
        this.toolbarLayout = new ToolbarLayout(rootView.findViewById(R.id.toolbarLayout));
        this.contentContainer = rootView.findViewById(R.id.contentContainer);
        this.bottomPanel = new BottomPanel(rootView.findViewById(R.id.bottomPanel));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent no layout parameters are made for the root, and the view comes back
        // unattached for the caller to add.
        return new PaymentAccountBinding(inflater.inflate(R.layout.payment_account, null, false));
    }

    public static final class ToolbarLayout {
        @NonNull
        public final Toolbar toolbar;

        ToolbarLayout(@NonNull ViewGroup rootView) {
            this.toolbar = rootView.findViewById(R.id.toolbar);
        }
    }

    public static final class BottomPanel {
        @NonNull
        public final PriravikProgressBar container;

        BottomPanel(@NonNull ViewGroup rootView) {
            this.container = rootView.findViewById(R.id.container);
        }
    }
}

/*
 * Inflates fragment_payment_history and resolves the list and the footer once; the footer's
 * LinearLayout, found by ID footer, is wrapped in a nested Footer that resolves its own text view
 * inside that sub-tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.RecyclerViewEmptySupport;
import com.priravik.priravik.R;

/** Binding for the fragment_payment_history layout: the account's movements and the empty-list footer. */
public final class FragmentPaymentHistoryBinding {

    /** The footer shown while the list is empty. */
    public static final class Footer {
        @NonNull
        private final LinearLayout rootView;

        @NonNull
        public final TextView text;

        Footer(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
            // Searched within the footer only, so an ID text elsewhere in the layout does not
            // interfere.
            this.text = rootView.findViewById(R.id.text);
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerViewEmptySupport recyclerView;

    @NonNull
    public final Footer footer;

    private FragmentPaymentHistoryBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        // findViewById infers LinearLayout from the Footer constructor, so the view with ID footer
        // must be a LinearLayout or a ClassCastException follows.
        this.footer = new Footer(rootView.findViewById(R.id.footer));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The parent, if any, supplies layout params; attach true needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.fragment_payment_history, parent, false);
        if (attach) parent.addView(root);
        return new FragmentPaymentHistoryBinding((FrameLayout) root);
    }
}

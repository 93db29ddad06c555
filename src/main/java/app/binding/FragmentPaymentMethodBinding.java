/*
 * Inflates fragment_payment_method and resolves all ten child views once into final fields,
 * grouped by panel: balance, bonus, debt and cards. The holder keeps no other state, and getRoot
 * returns the ScrollView that holds them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.R;

/** Binding for the fragment_payment_method layout: the balance, bonus and debt panels and the cards. */
public final class FragmentPaymentMethodBinding {

    /**
     * The root is a ScrollView, so inflate's cast fails if the layout's top element changes type.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView replenishLink;

    /**
     * Each panel is a LinearLayout grouping its texts, so a caller can show or hide the whole
     * panel at once.
     */
    @NonNull
    public final LinearLayout bonusPanel;

    @NonNull
    public final TextView bonusText;

    @NonNull
    public final TextView bonusDescriptionText;

    @NonNull
    public final LinearLayout debtPanel;

    @NonNull
    public final TextView debtText;

    /** The cards: shown while cards exist or may be added. */
    @NonNull
    public final LinearLayout containerVc;

    @NonNull
    public final RecyclerView cardsList;

    /** Opens the account's history. */
    @NonNull
    public final TextView removeButton;

    /**
     * All lookups search the whole scroll tree once at construction; later changes to the
     * hierarchy are not reflected in these fields.
     */
    private FragmentPaymentMethodBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.balanceText = rootView.findViewById(R.id.balanceText);
        this.replenishLink = rootView.findViewById(R.id.replenishLink);
        this.bonusPanel = rootView.findViewById(R.id.bonusPanel);
        this.bonusText = rootView.findViewById(R.id.bonusText);
        this.bonusDescriptionText = rootView.findViewById(R.id.bonusDescriptionText);
        this.debtPanel = rootView.findViewById(R.id.debtPanel);
        this.debtText = rootView.findViewById(R.id.debtText);
        this.containerVc = rootView.findViewById(R.id.containerVc);
        this.cardsList = rootView.findViewById(R.id.cardsList);
        this.removeButton = rootView.findViewById(R.id.removeButton);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPaymentMethodBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflation uses the parent only for layout params; with attach true, addView needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_payment_method, parent, false);
        if (attach) parent.addView(root);
        return new FragmentPaymentMethodBinding((ScrollView) root);
    }
}

/*
 * Holds the views of the activity_tariffs layout, each found by id once when the binding is built
 * from the inflated root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.R;

import common.CardFooterBinding;

/**
 * Binding for the activity_tariffs layout, the tariffs screen: its toolbar, the tariffs' cards and the fleets' list.
 */
public final class ActivityTariffsBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CardFooterBinding toolbarLayout;
    @NonNull
    public final RecyclerView listTariffs;
    @NonNull
    public final RecyclerView listCarriers;

    private ActivityTariffsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The toolbarLayout view is the root of an included layout, which gets its own
        // CardFooterBinding instead of a plain view field.
        this.toolbarLayout = CardFooterBinding.bind(rootView.findViewById(R.id.toolbarLayout));
        this.listTariffs = rootView.findViewById(R.id.listTariffs);
        this.listCarriers = rootView.findViewById(R.id.listCarriers);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTariffsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached; the cast expects a LinearLayout as the
        // layout's root.
        View root = inflater.inflate(R.layout.activity_tariffs, null, false);
        return new ActivityTariffsBinding((LinearLayout) root);
    }
}

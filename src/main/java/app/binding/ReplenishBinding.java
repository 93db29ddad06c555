/*
 * Inflates the replenish layout and looks up five views once by id into public final fields. The
 * root is kept as a plain View with no cast, so the layout's top view may be of any type. The
 * lookups are unchecked, leaving a field null if its id is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CurrencyEditText;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/** Binding for the replenish layout: the sum field with its button, and the backend's text under them. */
public final class ReplenishBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View container;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final CurrencyEditText sectionCard;

    @NonNull
    public final TextAccentButton accentButton;

    @NonNull
    public final TextView description;

    private ReplenishBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.container = rootView.findViewById(R.id.container);
        this.inputLayout = rootView.findViewById(R.id.inputLayout);
        this.sectionCard = rootView.findViewById(R.id.sectionCard);
        this.accentButton = rootView.findViewById(R.id.accentButton);
        this.description = rootView.findViewById(R.id.description);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ReplenishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.replenish, parent, false);
        if (attachToParent) parent.addView(root);
        return new ReplenishBinding(root);
    }
}

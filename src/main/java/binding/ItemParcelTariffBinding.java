/*
 * Inflates a parcel tariff row and keeps its name, description and price texts and its checkbox,
 * each looked up once by id in the constructor. inflate is the only way to build one, and getRoot
 * returns the row's LinearLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priravik.priravik.R;

/** Binding for the item_parcel_tariff layout: a parcel delivery tariff's row with its checkbox. */
public final class ItemParcelTariffBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final CheckBox selectBox;

    private ItemParcelTariffBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.nameText = rootView.findViewById(R.id.nameText);
        this.descriptionText = rootView.findViewById(R.id.descriptionText);
        this.priceText = rootView.findViewById(R.id.priceText);
        this.selectBox = rootView.findViewById(R.id.selectBox);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemParcelTariffBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false so the returned root is the row itself, which keeps
        // the LinearLayout cast valid; the parent still supplies layout params.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.item_parcel_tariff, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemParcelTariffBinding(root);
    }
}

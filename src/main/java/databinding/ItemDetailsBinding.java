/*
 * Inflates the item layout and resolves its amount text and address list once, in the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.R;

/** Binding for the item_details layout: an unpaid ride's amount and its route. */
public final class ItemDetailsBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final RecyclerView addressList;

    private ItemDetailsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.amountText = rootView.findViewById(R.id.amountText);
        this.addressList = rootView.findViewById(R.id.addressList);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.item_details, parent, false);
        // The parent supplies layout params even when the root is not attached. It must be
        // non-null when attach is true, because addView is called on it without a check.
        if (attach) parent.addView(root);
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new ItemDetailsBinding((LinearLayout) root);
    }
}

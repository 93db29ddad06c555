/*
 * Inflates the delivery options layout and keeps direct references to its comment field and
 * wrapper, the options list and the button, so callers reach them without repeated lookups. The
 * only way to build an instance is through inflate. It inflates the layout, optionally attaches
 * it, then hands the root to the constructor, which resolves each child once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;
import com.priravik.priravik.feature.options.OptionsListView;

/** Binding for the delivery_options_panel layout: the comment field, the options and the button. */
public final class DeliveryOptionsPanelBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputLayout commentLayout;

    @NonNull
    public final EditText etComment;

    @NonNull
    public final OptionsListView optionsList;

    @NonNull
    public final TextAccentButton button;

    private DeliveryOptionsPanelBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the root's subtree and its result is stored without a check, so the
        // layout must contain every one of these ids with a matching view type.
        this.commentLayout = rootView.findViewById(R.id.commentLayout);
        this.etComment = rootView.findViewById(R.id.etComment);
        this.optionsList = rootView.findViewById(R.id.optionsList);
        this.button = rootView.findViewById(R.id.button);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeliveryOptionsPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attach false, so it only supplies layout params and the
        // attaching happens below. parent must be non-null whenever attachToParent is true, since
        // addView is called on it directly.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.delivery_options_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DeliveryOptionsPanelBinding(root);
    }
}

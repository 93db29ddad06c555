/*
 * Inflates one labelled field layout, then keeps its TextInputLayout root and the text view found
 * inside it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.priravik.R;

/** Binding for the item_text_field layout: one read-only profile field (its label and value). */
public final class ItemTextFieldBinding {

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final TextView textView;

    private ItemTextFieldBinding(@NonNull TextInputLayout rootView) {
        this.textInputLayout = rootView;
        // findViewById searches the root and its descendants; if textView is absent, the field is
        // null despite the annotation.
        this.textView = rootView.findViewById(R.id.textView);
    }

    @NonNull
    public TextInputLayout getRoot() {
        return textInputLayout;
    }

    @NonNull
    public static ItemTextFieldBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        TextInputLayout root = (TextInputLayout) inflater.inflate(R.layout.item_text_field, parent, false);
        // Unlike the other inflate methods here, this one tolerates a null parent: the view is
        // then returned unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ItemTextFieldBinding(root);
    }
}

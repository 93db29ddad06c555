/*
 * Builds a checked binding for the edit-text bottom sheet: inflate creates the view and hands it
 * to bind, which looks up five children in order and fails on the first absent one. Title and
 * description are grouped into a nested Header, and the other three become direct fields. IDs come
 * from ResourceIds and the layout from LayoutIds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Holds the header, the input and the save button of the edit-text bottom sheet.
 */
public final class EditTextBottomSheetBinding {
    /** The header block: its title and description. */
    public static final class Header {
        @NonNull
        public final TextView title;
        @NonNull
        public final TextView tvDescription;

        /**
         * Package-private, so only bind creates a Header, and only after both views were found.
         */
        Header(@NonNull TextView title, @NonNull TextView tvDescription) {
            this.title = title;
            this.tvDescription = tvDescription;
        }
    }

    @NonNull
    private final LinearLayout root;
    @NonNull
    public final Header header;
    @NonNull
    public final TextInputLayout inputLayout;
    @NonNull
    public final TextInputEditText input;
    @NonNull
    public final TextAccentButton button;

    private EditTextBottomSheetBinding(@NonNull LinearLayout root, @NonNull Header header, @NonNull TextInputLayout inputLayout,
            @NonNull TextInputEditText input, @NonNull TextAccentButton button) {
        this.root = root;
        this.header = header;
        this.inputLayout = inputLayout;
        this.input = input;
        this.button = button;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditTextBottomSheetBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent only for layout params; attaching happens separately, so
        // bind always receives the sheet's own root rather than the parent.
        View view = inflater.inflate(LayoutIds.editTextBottomSheet, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Inflating through bind means a layout without one of the required children fails here
        // with a NullPointerException.
        return bind(view);
    }

    @NonNull
    public static EditTextBottomSheetBinding bind(@NonNull View view) {
        // id is updated before every lookup so the throw at the end names the view that was
        // missing; e.g. with inputLayout absent, id holds ResourceIds.inputLayout when the nested
        // checks fall through.
        int id = ResourceIds.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ResourceIds.tvDescription;
            TextView description = ViewBindings.findChildViewById(view, id);
            if (description != null) {
                id = ResourceIds.inputLayout;
                TextInputLayout inputLayout = ViewBindings.findChildViewById(view, id);
                if (inputLayout != null) {
                    id = ResourceIds.input;
                    TextInputEditText input = ViewBindings.findChildViewById(view, id);
                    if (input != null) {
                        id = ResourceIds.button;
                        TextAccentButton button = ViewBindings.findChildViewById(view, id);
                        if (button != null) {
                            return new EditTextBottomSheetBinding((LinearLayout) view, new Header(title, description), inputLayout, input, button);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; every successful path returned inside the
        // nested checks above.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

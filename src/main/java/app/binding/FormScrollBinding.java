/*
 * Binds the form layout from LayoutIds.formScrollLayout, whose root is a NestedScrollView, and
 * exposes its thirteen required children as final fields. inflate creates the view tree and passes
 * it to bind. bind runs thirteen lookups in one fixed order and binds the nested header through
 * HeaderBinding2.bind. It reaches the private constructor only when no lookup returned null. No
 * partly filled instance can exist: any missing id ends in the NullPointerException at the bottom
 * of bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.TextAccentButton;

import common.HeaderBinding2;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class FormScrollBinding {
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static FormScrollBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToRoot false lets viewGroup supply layout params without attaching,
        // so bind receives the inflated root itself rather than the parent.
        View view = layoutInflater.inflate(LayoutIds.formScrollLayout, viewGroup, false);
        if (attachToParent) {
            // Attaching happens before bind, so a bind failure leaves the view already inside
            // viewGroup.
            viewGroup.addView(view);
        }

        return FormScrollBinding.bind(view);
    }

    @NonNull
    public static FormScrollBinding bind(@NonNull View view) {
        // Lookups run from submitButton down to divider3, and only the first missing one is
        // reported; if nameInput and divider2 are both absent, id equals nameInput when the throw
        // runs.
        int id = ResourceIds.submitButton;
        // A view found under this id but of another class fails the cast with ClassCastException
        // instead of reaching the null check.
        TextAccentButton textAccentButton = (TextAccentButton) ViewBindings.findChildViewById(view, id);
        if (textAccentButton != null) {
            id = ResourceIds.nameInput;
            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (textInputEditText != null) {
                id = ResourceIds.phoneInput;
                TextInputEditText textInputEditText1 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                if (textInputEditText1 != null) {
                    id = ResourceIds.emailInput;
                    TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                    if (textInputEditText2 != null) {
                        id = ResourceIds.headerBlock;
                        View headerView = ViewBindings.findChildViewById(view, id);
                        if (headerView != null) {
                            // The header is bound immediately, before container and the later ids
                            // are checked, so an exception from HeaderBinding2.bind propagates
                            // first.
                            HeaderBinding2 headerBlock = HeaderBinding2.bind(headerView);
                            id = ResourceIds.container;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (linearLayout != null) {
                                id = ResourceIds.toggle;
                                SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(view, id);
                                if (switchCompat != null) {
                                    id = ResourceIds.nameLayout;
                                    TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                    if (textInputLayout != null) {
                                        id = ResourceIds.phoneLayout;
                                        TextInputLayout textInputLayout1 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                        if (textInputLayout1 != null) {
                                            id = ResourceIds.emailLayout;
                                            TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                            if (textInputLayout2 != null) {
                                                id = ResourceIds.divider1;
                                                // The dividers are kept as plain View, so any view
                                                // class passes under these ids.
                                                View dividerView1 = ViewBindings.findChildViewById(view, id);
                                                if (dividerView1 != null) {
                                                    id = ResourceIds.divider2;
                                                    View dividerView2 = ViewBindings.findChildViewById(view, id);
                                                    if (dividerView2 != null) {
                                                        id = ResourceIds.divider3;
                                                        View dividerView3 = ViewBindings.findChildViewById(view, id);
                                                        if (dividerView3 != null) {
                                                            // Several arguments share a type (three
                                                            // TextInputEditText, three TextInputLayout, three
                                                            // View), so their order must match the constructor's
                                                            // parameters; a swap still compiles and wires the
                                                            // wrong field.
                                                            return new FormScrollBinding((NestedScrollView) view, textAccentButton, textInputEditText, textInputEditText1, textInputEditText2, headerBlock, linearLayout, switchCompat, textInputLayout, textInputLayout1, textInputLayout2, dividerView1, dividerView2, dividerView3);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the failing id into its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final TextAccentButton submitButton;
    @NonNull
    public final TextInputEditText nameInput;
    @NonNull
    public final TextInputEditText phoneInput;
    @NonNull
    public final TextInputEditText emailInput;
    @NonNull
    public final HeaderBinding2 headerBlock;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final SwitchCompat toggle;
    @NonNull
    public final TextInputLayout nameLayout;
    @NonNull
    public final TextInputLayout phoneLayout;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    @NonNull
    public final View divider3;

    /**
     * Private so that instances come only from bind, which passes non-null views for every
     * argument.
     */
    private FormScrollBinding(@NonNull NestedScrollView root, @NonNull TextAccentButton submitButton, @NonNull TextInputEditText nameInput, @NonNull TextInputEditText phoneInput, @NonNull TextInputEditText emailInput, @NonNull HeaderBinding2 headerBlock, @NonNull LinearLayout container, @NonNull SwitchCompat toggle, @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout phoneLayout, @NonNull TextInputLayout emailLayout, @NonNull View divider1, @NonNull View divider2, @NonNull View divider3) {
        this.root = root;
        this.submitButton = submitButton;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.headerBlock = headerBlock;
        this.container = container;
        this.toggle = toggle;
        this.nameLayout = nameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
    }
}

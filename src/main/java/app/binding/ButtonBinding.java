/*
 * Inflates or binds the button layout and exposes its single MaterialButton along with the
 * FrameLayout root. If the button ID cannot be found under the root, it fails at once with a
 * NullPointerException that names the resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ButtonBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton button;

    private ButtonBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ButtonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                        boolean attachToParent) {
        // Inflating with attach set to false still lets a non-null parent supply layout params,
        // while the attach is done separately afterward so that bind always receives the inflated
        // root and never the parent.
        View root = inflater.inflate(LayoutIds.button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId:{
            id = ResourceIds.button;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                return new ButtonBinding((FrameLayout) rootView, button);
            }
        }
        // Reached only when the lookup returned null; id still holds ResourceIds.button, so the
        // message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

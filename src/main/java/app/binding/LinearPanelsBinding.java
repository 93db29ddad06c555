/*
 * Binds a LinearLayout root that holds three LinearLayout panels found by ID. bind requires all
 * three panels, checked in the order first, second, third. inflate inflates LayoutIds.linearPanels
 * before calling bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class LinearPanelsBinding {
    @NonNull
    public final LinearLayout firstPanel;
    @NonNull
    public final LinearLayout secondPanel;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout thirdPanel;

    private LinearPanelsBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2,
            @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4) {
        this.rootView = linearLayout;
        this.firstPanel = linearLayout2;
        this.secondPanel = linearLayout3;
        this.thirdPanel = linearLayout4;
    }

    @NonNull
    public static LinearPanelsBinding bind(@NonNull View view) {
        // Each ID is stored in i before its lookup. A missing secondPanel, for example, produces
        // "Missing required view with ID: " followed by secondPanel's resource name, and
        // thirdPanel is then not checked.
        int i = ResourceIds.firstPanel;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (linearLayout != null) {
            i = ResourceIds.secondPanel;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout2 != null) {
                i = ResourceIds.thirdPanel;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout3 != null) {
                    // The panels are searched for only below the root, so the root's own ID never
                    // satisfies a lookup, and the root itself must be a LinearLayout or the cast
                    // throws.
                    return new LinearPanelsBinding((LinearLayout) view, linearLayout, linearLayout2, linearLayout3);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LinearPanelsBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Inflated unattached; when z is true the view is appended to viewGroup with addView,
        // which requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(LayoutIds.linearPanels, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public LinearLayout getRootView() {
        return this.rootView;
    }
}

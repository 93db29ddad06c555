/*
 * Wraps a ConstraintLayout that holds a title text and two AppCompatImageView icons, start and
 * end, each found by ID. Only bind is offered, so callers pass in a view they already inflated or
 * found.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class TextIconsBinding {
    @NonNull
    public final AppCompatImageView endIcon;
    @NonNull
    public final AppCompatImageView startIcon;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView titleText;

    private TextIconsBinding(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView,
            @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2) {
        this.rootView = constraintLayout;
        this.titleText = textView;
        this.startIcon = appCompatImageView;
        this.endIcon = appCompatImageView2;
    }

    @NonNull
    public static TextIconsBinding bind(@NonNull View view) {
        // Lookup order is iconTitleText, startIcon, endIcon. i holds the current ID, so the
        // exception names the first one absent and skips the rest.
        int i = ResourceIds.iconTitleText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = ResourceIds.startIcon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
            if (appCompatImageView != null) {
                i = ResourceIds.endIcon;
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (appCompatImageView2 != null) {
                    // The root itself must be a ConstraintLayout or this cast throws; the children
                    // were searched for only below it.
                    return new TextIconsBinding((ConstraintLayout) view, textView, appCompatImageView, appCompatImageView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}

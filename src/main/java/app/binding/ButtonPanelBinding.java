/*
 * Holds typed references to the parts of a button panel whose root is a LinearLayout: an action
 * button, an icon, a title and a subtitle, and an included header. bind looks each required child
 * up by ID below the root and builds the holder only if every lookup succeeds. inflate creates
 * LayoutIds.buttonPanel and passes its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.TextAccentButton;
import common.HeaderBinding2;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ButtonPanelBinding {
    @NonNull
    public final TextAccentButton actionButton;
    @NonNull
    public final AppCompatImageView iconImage;
    /**
     * Holds the result of HeaderBinding2.bind on the included view, so the header's own children
     * are reached through this nested object rather than through fields of this class.
     */
    @NonNull
    public final HeaderBinding2 includedHeader;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    private ButtonPanelBinding(@NonNull LinearLayout linearLayout, @NonNull TextAccentButton textAccentButton,
            @NonNull HeaderBinding2 view, @NonNull AppCompatImageView appCompatImageView,
            @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = linearLayout;
        this.actionButton = textAccentButton;
        this.includedHeader = view;
        this.iconImage = appCompatImageView;
        // titleText receives the view found under the primaryText ID and subtitleText the one
        // under secondaryText, so these fields are not named after their IDs.
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View view) {
        // i is set to each ID before its lookup, so when a lookup returns null the exception below
        // names exactly that first missing ID, and the IDs after it are never tried.
        int i = ResourceIds.actionButton;
        TextAccentButton textAccentButton = (TextAccentButton) ViewBindings.findChildViewById(view, i);
        if (textAccentButton != null) {
            i = ResourceIds.includedHeader;
            View findChildViewById = ViewBindings.findChildViewById(view, i);
            if (findChildViewById != null) {
                HeaderBinding2 bind = HeaderBinding2.bind(findChildViewById);
                i = ResourceIds.iconImage;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (appCompatImageView != null) {
                    i = ResourceIds.primaryText;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = ResourceIds.secondaryText;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            // The root is cast without a check, so a root that is not a
                            // LinearLayout throws ClassCastException only after all five lookups
                            // succeed.
                            return new ButtonPanelBinding((LinearLayout) view, textAccentButton, bind,
                                    appCompatImageView, textView, textView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Inflating with attachToParent false lets viewGroup supply layout params while bind still
        // receives the inflated root; attaching, when z is true, happens afterwards through
        // addView, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(LayoutIds.buttonPanel, viewGroup, false);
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

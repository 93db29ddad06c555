/*
 * Holds the seventeen public views of route_point_view, each found by id once when the binding is
 * built and kept in a final field, so callers set text, icons and visibility without repeated
 * lookups. inflate builds the layout against the given parent, adds it if asked, and wraps its
 * LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.android.material.chip.Chip;
import com.priravik.priravik.R;

/** Binding for the route_point_view layout: a route point's address button, its end icons and its comment. */
public final class RoutePointBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Each field's type is the class its lookup is assigned to, so a view of another class under
     * that id fails with a cast error when the binding is built.
     */
    @NonNull public final Chip cComment;
    @NonNull public final CardView cvComment;
    @NonNull public final CardView cvPointButton;
    @NonNull public final FrameLayout flButtonEndFirstIcon;
    @NonNull public final FrameLayout flButtonEndSecondIcon;
    @NonNull public final ImageView ivAddressIcon;
    @NonNull public final ImageView ivAddressLoader;
    @NonNull public final ImageView ivButtonEndFirstIcon;
    /**
     * Each end icon slot has a current and an Old image view, and the binding exposes both.
     */
    @NonNull public final ImageView ivButtonEndFirstIconOld;
    @NonNull public final ImageView ivButtonEndSecondIcon;
    @NonNull public final ImageView ivButtonEndSecondIconOld;
    @NonNull public final TextView tvButtonHint;
    @NonNull public final TextView tvButtonSubtitle;
    @NonNull public final TextView tvButtonTitle;
    @NonNull public final TextView tvComment;
    @NonNull public final TextView tvRemainingTrip;
    @NonNull public final LinearLayout vPointContainer;

    private RoutePointBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.cComment = rootView.findViewById(R.id.cComment);
        this.cvComment = rootView.findViewById(R.id.cvComment);
        this.cvPointButton = rootView.findViewById(R.id.cvPointButton);
        this.flButtonEndFirstIcon = rootView.findViewById(R.id.flButtonEndFirstIcon);
        this.flButtonEndSecondIcon = rootView.findViewById(R.id.flButtonEndSecondIcon);
        this.ivAddressIcon = rootView.findViewById(R.id.ivAddressIcon);
        this.ivAddressLoader = rootView.findViewById(R.id.ivAddressLoader);
        this.ivButtonEndFirstIcon = rootView.findViewById(R.id.ivButtonEndFirstIcon);
        this.ivButtonEndFirstIconOld = rootView.findViewById(R.id.ivButtonEndFirstIconOld);
        this.ivButtonEndSecondIcon = rootView.findViewById(R.id.ivButtonEndSecondIcon);
        this.ivButtonEndSecondIconOld = rootView.findViewById(R.id.ivButtonEndSecondIconOld);
        this.tvButtonHint = rootView.findViewById(R.id.tvButtonHint);
        this.tvButtonSubtitle = rootView.findViewById(R.id.tvButtonSubtitle);
        this.tvButtonTitle = rootView.findViewById(R.id.tvButtonTitle);
        this.tvComment = rootView.findViewById(R.id.tvComment);
        this.tvRemainingTrip = rootView.findViewById(R.id.tvRemainingTrip);
        this.vPointContainer = rootView.findViewById(R.id.vPointContainer);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoutePointBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the parent supply layout parameters
        // while returning route_point_view's own root, so the LinearLayout cast holds; adding to
        // the parent follows only when asked.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.route_point_view, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null here.
            parent.addView(root);
        }
        // Lookups run after any addView, but each searches only this root's subtree, so the
        // parent's other children never match.
        return new RoutePointBinding(root);
    }
}

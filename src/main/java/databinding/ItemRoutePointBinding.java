/*
 * Inflates one route point row and resolves its icon, address text and comment text once, in the
 * constructor, so later updates use the stored fields directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for the item_route_point layout: a route point's icon, address and comment. */
public final class ItemRoutePointBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView pointIcon;

    @NonNull
    public final TextView pointText;

    @NonNull
    public final TextView pointComment;

    private ItemRoutePointBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // All three lookups are stored without a check, so the layout must contain each id with
        // the matching view type.
        this.pointIcon = rootView.findViewById(R.id.pointIcon);
        this.pointText = rootView.findViewById(R.id.pointText);
        this.pointComment = rootView.findViewById(R.id.pointComment);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRoutePointBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.item_route_point, parent, false);
        // The row is inflated against the parent for its layout params but added only when attach
        // is true. A null parent with attach true fails at addView.
        if (attach) parent.addView(root);
        return new ItemRoutePointBinding((LinearLayout) root);
    }
}

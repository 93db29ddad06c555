/*
 * Inflates one route editor row and keeps its views: the link lines above and below the icon, the
 * icon, three texts, and the remove and drag buttons. Each field is filled once by id in the
 * private constructor; inflate is the only factory and getRoot returns the row.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for the edit_route_point layout: one row of the route editor (icon, texts, remove and drag buttons). */
public final class RoutePointBinding {

    @NonNull
    private final View rootView;
    @NonNull public final View vLinkTop;
    @NonNull public final View vLinkBottom;
    @NonNull public final ImageView ivIcon;
    @NonNull public final TextView tvDescription;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvSubtitle;
    @NonNull public final ImageView bRemove;
    @NonNull public final ImageView bDrag;

    private RoutePointBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.vLinkTop = rootView.findViewById(R.id.vLinkTop);
        this.vLinkBottom = rootView.findViewById(R.id.vLinkBottom);
        this.ivIcon = rootView.findViewById(R.id.ivIcon);
        this.tvDescription = rootView.findViewById(R.id.tvDescription);
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.tvSubtitle = rootView.findViewById(R.id.tvSubtitle);
        this.bRemove = rootView.findViewById(R.id.bRemove);
        this.bDrag = rootView.findViewById(R.id.bDrag);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RoutePointBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Always inflated unattached so the returned root is the row itself; any attaching is done
        // by hand below.
        View root = inflater.inflate(R.layout.edit_route_point, parent, false);
        // A null parent is tolerated here: the row is then returned unattached even when attach is
        // true.
        if (attach && parent != null) {
            parent.addView(root);
        }
        return new RoutePointBinding(root);
    }
}

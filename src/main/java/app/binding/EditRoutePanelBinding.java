/*
 * Inflates edit_route_panel and resolves the points list, hint and done button once; it is the
 * only binding here that keeps its root as a plain View, so any root type is accepted without a
 * cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/** Binding for the edit_route_panel layout: the route's points, a hint and the done button. */
public final class EditRoutePanelBinding {

    @NonNull
    private final View rootView;
    @NonNull public final RecyclerView pointsList;
    @NonNull public final TextView hintView;
    @NonNull public final TextAccentButton doneButton;

    private EditRoutePanelBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.pointsList = rootView.findViewById(R.id.pointsList);
        this.hintView = rootView.findViewById(R.id.hintView);
        this.doneButton = rootView.findViewById(R.id.doneButton);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EditRoutePanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The parent only supplies layout params at inflation; addView attaches the root when
        // attach is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.edit_route_panel, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return new EditRoutePanelBinding(root);
    }
}

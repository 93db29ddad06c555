/*
 * Inflates or binds a selectable row. inflate builds the layout named by LayoutIds.selectableItem
 * and hands it to bind, which requires a title TextView and a CheckBox under the root and casts
 * the root to LinearLayout. bind stops at the first missing view and throws with its resource
 * name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * A selectable row: its title and check box.
 */
public final class SelectableItemBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final TextView title;
    @NonNull
    public final CheckBox checkBox;

    private SelectableItemBinding(@NonNull LinearLayout root, @NonNull TextView title, @NonNull CheckBox checkBox) {
        this.root = root;
        this.title = title;
        this.checkBox = checkBox;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SelectableItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since addView is called on it
        // without a check.
        View view = inflater.inflate(LayoutIds.selectableItem, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SelectableItemBinding bind(@NonNull View view) {
        // id tracks the lookup in progress, so if title is found and checkBox is not, the message
        // names checkBox. When title is missing, checkBox is never searched.
        int id = ResourceIds.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ResourceIds.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(view, id);
            if (checkBox != null) {
                return new SelectableItemBinding((LinearLayout) view, title, checkBox);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

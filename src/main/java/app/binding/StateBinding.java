/*
 * Binds a state block that has been inflated elsewhere: bind finds the icon, title and subtitle
 * under the given view and stores them with the root, which stays an uncast View. There is no
 * inflate method.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

/**
 * Holds the views of a list's state block: its icon, title and subtitle.
 */
public final class StateBinding {
    @NonNull
    private final View root;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;

    private StateBinding(@NonNull View root, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static StateBinding bind(@NonNull View view) {
        // All three lookups run before any check, so the message names the root's id rather than
        // the missing child. If the root has no id, getResourceName itself throws
        // Resources.NotFoundException instead.
        ImageView icon = ViewBindings.findChildViewById(view, ResourceIds.icon);
        TextView title = ViewBindings.findChildViewById(view, ResourceIds.title);
        TextView subtitle = ViewBindings.findChildViewById(view, ResourceIds.subtitle);
        if (icon == null || title == null || subtitle == null) {
            throw new NullPointerException("Missing required view in: ".concat(view.getResources().getResourceName(view.getId())));
        }
        return new StateBinding(view, icon, title, subtitle);
    }
}

/*
 * Binds one already-inflated permission page: bind checks that the picture, title and description
 * exist under the given root, casts the root to ScrollView and stores the views. There is no
 * inflate here; PermissionsWizardBinding calls bind on its two page views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.priravik.priravik.R;

/**
 * Binding for item_permission_page: one page of the permission wizard (picture, title, description
 * in a scroll view).
 */
public final class PermissionPageBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final ImageView imagePreview;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    private PermissionPageBinding(@NonNull ScrollView rootView, @NonNull ImageView imagePreview,
        @NonNull TextView title, @NonNull TextView description) {
        this.rootView = rootView;
        // The root itself is the ScrollView, so both fields refer to one object and no child
        // lookup is needed.
        this.scrollView = rootView;
        this.imagePreview = imagePreview;
        this.title = title;
        this.description = description;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PermissionPageBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that on failure it holds the first id not found.
        // For example, with image_preview present and title absent, the chain stops at the second
        // check, the message names title, and description is never searched.
        int id = R.id.image_preview;
        ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
        if (imagePreview != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                id = R.id.description;
                TextView description = ViewBindings.findChildViewById(rootView, id);
                if (description != null) {
                    return new PermissionPageBinding((ScrollView) rootView, imagePreview, title, description);
                }
            }
        }
        // getResourceName gives the full package:type/name form of the missing id, which becomes
        // the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

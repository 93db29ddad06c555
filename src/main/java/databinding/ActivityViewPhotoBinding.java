/*
 * Inflates the photo viewer with no parent and finds its four views in the FrameLayout root: the
 * draggable layout, the photo image, the loading indicator and the toolbar.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.priravik.R;
import com.priravik.priravik.feature.photo.DraggableCoordinatorLayout;

/** Binding for the activity_view_photo layout: the draggable photo, its loader and the toolbar over it. */
public final class ActivityViewPhotoBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final DraggableCoordinatorLayout draggableLayout;

    @NonNull
    public final ImageView photo;

    @NonNull
    public final PriravikProgressBar loadingPanel;

    @NonNull
    public final Toolbar toolBar;

    private ActivityViewPhotoBinding(@NonNull FrameLayout rootView) {
        // Lookups run once and are not checked, so the layout must hold every id; findViewById
        // searches all descendants, so a view nested inside the draggable layout is still found.
        this.rootView = rootView;
        this.draggableLayout = rootView.findViewById(R.id.draggableLayout);
        this.photo = rootView.findViewById(R.id.photo);
        this.loadingPanel = rootView.findViewById(R.id.loadingPanel);
        this.toolBar = rootView.findViewById(R.id.toolBar);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityViewPhotoBinding((FrameLayout) inflater.inflate(R.layout.activity_view_photo, null, false));
    }
}

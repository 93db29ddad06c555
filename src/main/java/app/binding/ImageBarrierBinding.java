/*
 * Binds the image-with-barrier layout, a ConstraintLayout root holding a frame, a barrier, a label
 * and an icon. inflate creates the view and hands it to bind, which resolves each child ID in a
 * fixed order. bind either returns a binding holding all of them or throws, naming the first ID
 * that was not found. The container field is the root itself, not a separate child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ImageBarrierBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView label;

    @NonNull
    public final AppCompatImageView icon;

    private ImageBarrierBinding(@NonNull ConstraintLayout rootView,
                                @NonNull FrameLayout frame, @NonNull Barrier barrier,
                                @NonNull ConstraintLayout container, @NonNull TextView label,
                                @NonNull AppCompatImageView icon) {
        this.rootView = rootView;
        this.frame = frame;
        this.barrier = barrier;
        this.container = container;
        this.label = label;
        this.icon = icon;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ImageBarrierBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Attach is false here, so parent only provides layout params; the optional addView
        // afterward keeps root as the value passed to bind.
        View root = inflater.inflate(LayoutIds.imageBarrier, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageBarrierBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, and the first null result leaves that ID in place
        // and exits the labelled block to the throw below. For example, with frame and barrier
        // present but no label, id is ResourceIds.imageLabel when the block is left.
        missingId:{
            id = ResourceIds.imageFrame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame != null) {
                id = ResourceIds.barrier;
                Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
                if (barrier != null) {
                    // No lookup is needed, because the root itself is cast to ConstraintLayout. A
                    // root of another type fails here with ClassCastException before the label is
                    // checked.
                    ConstraintLayout container = (ConstraintLayout) rootView;
                    id = ResourceIds.imageLabel;
                    TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (label != null) {
                        id = ResourceIds.imageIcon;
                        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                        if (icon != null) {
                            return new ImageBarrierBinding((ConstraintLayout) rootView, frame, barrier,
                                    container, label, icon);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

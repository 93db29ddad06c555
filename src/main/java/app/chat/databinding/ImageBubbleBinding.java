/*
 * Inflates the chat_image_bubble layout, optionally adds it to parent, and wraps its FrameLayout
 * root; no child views are bound.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_image_bubble layout. A status bubble in the chat. */
public final class ImageBubbleBinding {

    @NonNull
    private final FrameLayout rootView;

    private ImageBubbleBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageBubbleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The root is taken unattached so it can be cast to FrameLayout. parent supplies layout
        // params and must be non-null when attach is true.
        View root = inflater.inflate(R.layout.chat_image_bubble, parent, false);
        if (attach) parent.addView(root);
        return new ImageBubbleBinding((FrameLayout) root);
    }
}

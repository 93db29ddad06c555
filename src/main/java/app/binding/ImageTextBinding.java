/*
 * Binds the layout from LayoutIds.imageTextLayout, a FrameLayout root holding three ImageViews and
 * one TextView. inflate creates the tree and calls bind. bind checks leftIcon, centerIcon,
 * rightIcon and titleView in that order and builds the instance only when all four are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ImageTextBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public static ImageTextBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root, which bind needs; attaching is
        // done separately below, and needs a non-null viewGroup.
        View view = layoutInflater.inflate(LayoutIds.imageTextLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }

        return ImageTextBinding.bind(view);
    }

    @NonNull
    public static ImageTextBinding bind(@NonNull View view) {
        // id tracks the current lookup; if rightIcon is the first missing view, the exception
        // message names rightIcon.
        int id = ResourceIds.leftIcon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ResourceIds.centerIcon;
            ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView1 != null) {
                id = ResourceIds.rightIcon;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView2 != null) {
                    id = ResourceIds.titleView;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        // The three ImageViews share a type, so argument order alone decides which
                        // becomes leftIcon, centerIcon and rightIcon.
                        return new ImageTextBinding((FrameLayout) view, imageView, imageView1, imageView2, textView);
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView centerIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView titleView;

    /**
     * Private; bind is the only way in, and it passes only non-null views.
     */
    private ImageTextBinding(@NonNull FrameLayout root, @NonNull ImageView leftIcon, @NonNull ImageView centerIcon, @NonNull ImageView rightIcon, @NonNull TextView titleView) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.titleView = titleView;
    }
}

/*
 * Holds a header block's root with its title text and Lottie picture, each looked up by id once in
 * bind.
 */
package common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.priravik.priravik.R;

/**
 * The header block of a list screen (swipe_list's listToolbar): its title and its picture.
 */
public final class HeaderBinding {
    @NonNull
    private final View root;
    @NonNull
    public final TextView title;
    @NonNull
    public final LottieAnimationView image;

    private HeaderBinding(@NonNull View root, @NonNull TextView title, @NonNull LottieAnimationView image) {
        this.root = root;
        this.title = title;
        this.image = image;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View view) {
        // These lookups are not checked, so the view passed in must hold both ids; that view
        // itself becomes the root whatever its type.
        return new HeaderBinding(view, view.findViewById(R.id.headerTitle), view.findViewById(R.id.headerImage));
    }
}

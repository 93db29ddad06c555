/*
 * Wraps an existing footer view and fetches its title, animation and button by ids whose names
 * differ from the field names.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * The footer of a list screen shown to a signed-out rider (swipe_list's footerBlock): title,
 * picture and button.
 */
public final class LoadingBinding {
    @NonNull
    private final View root;
    @NonNull
    public final TextView title;
    @NonNull
    public final LottieAnimationView image;
    @NonNull
    public final TextAccentButton button;

    private LoadingBinding(@NonNull View root, @NonNull TextView title, @NonNull LottieAnimationView image,
            @NonNull TextAccentButton button) {
        this.root = root;
        this.title = title;
        this.image = image;
        this.button = button;
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View view) {
        // The three lookups run before the constructor, with no null check, so a missing id passes
        // null into a parameter marked @NonNull. Their types are inferred from the constructor's
        // parameters, so a view of another class throws ClassCastException.
        return new LoadingBinding(view, view.findViewById(R.id.footerTitle), view.findViewById(R.id.footerImage),
                view.findViewById(R.id.footerButton));
    }
}

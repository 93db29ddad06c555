/*
 * Inflates the chat_placeholder layout and keeps only its FrameLayout root, binding no children.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_placeholder layout. An attachment bubble while it loads. */
public final class PlaceholderBinding {

    @NonNull
    private final FrameLayout rootView;

    private PlaceholderBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaceholderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating unattached lets parent supply layout params while the layout root itself is
        // returned and cast. addView then attaches it only on request, so parent must exist when
        // attach is true.
        View root = inflater.inflate(R.layout.chat_placeholder, parent, false);
        if (attach) parent.addView(root);
        return new PlaceholderBinding((FrameLayout) root);
    }
}

/*
 * Inflates the chat_reactions layout, adds it to parent on request, and holds its FrameLayout root
 * with no child fields.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_reactions layout. A chat header row. */
public final class ReactionsBinding {

    @NonNull
    private final FrameLayout rootView;

    private ReactionsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReactionsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The returned view is the layout root, cast to FrameLayout. A root of another type fails
        // with ClassCastException, and attach true needs a non-null parent.
        View root = inflater.inflate(R.layout.chat_reactions, parent, false);
        if (attach) parent.addView(root);
        return new ReactionsBinding((FrameLayout) root);
    }
}

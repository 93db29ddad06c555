/*
 * Inflates the chat_status layout and binds its date label under the FrameLayout root.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_status layout. A day label in the chat. */
public final class StatusBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView dateLabel;

    private StatusBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // The label is looked up only inside this layout's root.
        this.dateLabel = rootView.findViewById(R.id.dateLabel);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflated unattached so the layout root comes back and is cast to FrameLayout. With
        // attach true it is added to parent, which must be non-null.
        View root = inflater.inflate(R.layout.chat_status, parent, false);
        if (attach) parent.addView(root);
        return new StatusBinding((FrameLayout) root);
    }
}

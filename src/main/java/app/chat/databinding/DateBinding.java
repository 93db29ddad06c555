/*
 * Inflates the chat_date layout, optionally adds it to parent, and keeps only its FrameLayout
 * root.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_date layout. The new-messages divider in the chat. */
public final class DateBinding {

    @NonNull
    private final FrameLayout rootView;

    private DateBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DateBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflated unattached so the layout root is returned and can be cast; parent must be
        // non-null when attach is true.
        View root = inflater.inflate(R.layout.chat_date, parent, false);
        if (attach) parent.addView(root);
        return new DateBinding((FrameLayout) root);
    }
}

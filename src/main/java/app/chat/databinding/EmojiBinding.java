/*
 * Inflates the chat_survey layout and binds its emoji, title and answer list by id under the
 * LinearLayout root.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.priravik.priravik.R;

/** Binding for the chat_survey layout. A survey in the chat: its emoji, question and answer buttons. */
public final class EmojiBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emoji;

    @NonNull
    public final TextView title;

    /**
     * No adapter is set here; the caller attaches one to fill the answer buttons.
     */
    @NonNull
    public final RecyclerView actions;

    private EmojiBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.emoji = rootView.findViewById(R.id.emoji);
        this.title = rootView.findViewById(R.id.title);
        this.actions = rootView.findViewById(R.id.actions);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmojiBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflated with attachToRoot false so the layout root comes back to be cast to
        // LinearLayout. When attach is true the view is added to parent by hand, and parent must
        // then be non-null.
        View root = inflater.inflate(R.layout.chat_survey, parent, false);
        if (attach) parent.addView(root);
        return new EmojiBinding((LinearLayout) root);
    }
}

/*
 * Inflates the chat_reply_bubble layout and binds its views by id under the LinearLayout root in
 * the constructor. These are the bubble, the attachment group, the marker, the attachment texts,
 * the message text and the time.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_reply_bubble layout. An outgoing message bubble: its attached trip or reply block, text and time. */
public final class ReplyBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout messageBubble;

    @NonNull
    public final LinearLayout attachmentGroup;

    /**
     * Not a view but a binding wrapping the marker view; reach the view itself through its
     * getRoot.
     */
    @NonNull
    public final AttachmentMarkerBinding attachmentMarker;

    @NonNull
    public final TextView attachmentTitle;

    @NonNull
    public final TextView attachmentText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView messageTime;

    private ReplyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.messageBubble = rootView.findViewById(R.id.messageBubble);
        this.attachmentGroup = rootView.findViewById(R.id.attachmentGroup);
        // Constructed directly, which works because AttachmentMarkerBinding's constructor is
        // package-private and both classes sit in app.chat.databinding.
        this.attachmentMarker = new AttachmentMarkerBinding(rootView.findViewById(R.id.attachmentMarker));
        this.attachmentTitle = rootView.findViewById(R.id.attachmentTitle);
        this.attachmentText = rootView.findViewById(R.id.attachmentText);
        this.messageText = rootView.findViewById(R.id.messageText);
        this.messageTime = rootView.findViewById(R.id.messageTime);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReplyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflated unattached so the returned view is the layout root and can be cast to
        // LinearLayout. attach true adds it to parent, which must then be non-null.
        View root = inflater.inflate(R.layout.chat_reply_bubble, parent, false);
        if (attach) parent.addView(root);
        return new ReplyBinding((LinearLayout) root);
    }
}

/*
 * Inflates the chat_text_bubble layout and binds every view of an incoming bubble by id under its
 * LinearLayout root, in the constructor. The views are the bubble and author line, the attachment
 * group with its marker and texts, the message text and time, and the avatar container with its
 * image and progress bar. inflate creates the layout, optionally adds it to parent, and wraps it.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Binding for the chat_text_bubble layout. An incoming message bubble: author, reply block, text, time and avatar. */
public final class TextBubbleBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout messageBubble;

    @NonNull
    public final TextView messageTitle;

    @NonNull
    public final LinearLayout attachmentGroup;

    /**
     * A binding around the marker view, not the view itself; reach the view through its getRoot.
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

    @NonNull
    public final FrameLayout avatarContainer;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ProgressBar avatarProgress;

    private TextBubbleBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.messageBubble = rootView.findViewById(R.id.messageBubble);
        this.messageTitle = rootView.findViewById(R.id.messageTitle);
        this.attachmentGroup = rootView.findViewById(R.id.attachmentGroup);
        // Wrapped in AttachmentMarkerBinding through its package-private constructor, which only
        // classes of this package can call.
        this.attachmentMarker = new AttachmentMarkerBinding(rootView.findViewById(R.id.attachmentMarker));
        this.attachmentTitle = rootView.findViewById(R.id.attachmentTitle);
        this.attachmentText = rootView.findViewById(R.id.attachmentText);
        this.messageText = rootView.findViewById(R.id.messageText);
        this.messageTime = rootView.findViewById(R.id.messageTime);
        this.avatarContainer = rootView.findViewById(R.id.avatarContainer);
        this.avatarImage = rootView.findViewById(R.id.avatarImage);
        this.avatarProgress = rootView.findViewById(R.id.avatarProgress);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextBubbleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is false so the layout root is returned and cast to LinearLayout. parent
        // lends layout params and, when attach is true, receives the view, so it must then be
        // non-null.
        View root = inflater.inflate(R.layout.chat_text_bubble, parent, false);
        if (attach) parent.addView(root);
        return new TextBubbleBinding((LinearLayout) root);
    }
}

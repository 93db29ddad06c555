/*
 * Inflates the chat input panel layout into parent. It binds the start icon, attach button,
 * message field, send button and sending indicator, all looked up under parent.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for the chat_input_panel layout, merged into its panel: start icon, text, send. */
public final class ChatInputPanelBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView textInputStartIcon;

    @NonNull
    public final ImageView attachButton;

    @NonNull
    public final EditText enterMessage;

    @NonNull
    public final ImageView buttonSend;

    /**
     * Typed as plain View, so any view type with this id fits.
     */
    @NonNull
    public final View sendingMessageLoading;

    /**
     * Receives parent, not a layout root, so getRoot returns the container the panel was inflated
     * into.
     */
    private ChatInputPanelBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.textInputStartIcon = rootView.findViewById(R.id.textInputStartIcon);
        this.attachButton = rootView.findViewById(R.id.attachButton);
        this.enterMessage = rootView.findViewById(R.id.enterMessage);
        this.buttonSend = rootView.findViewById(R.id.buttonSend);
        this.sendingMessageLoading = rootView.findViewById(R.id.sendingMessageLoading);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatInputPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Only parent is wrapped, so with attach false the views are found only if parent already
        // contains them.
        inflater.inflate(R.layout.chat_input_panel, parent, attach);
        return new ChatInputPanelBinding(parent);
    }
}

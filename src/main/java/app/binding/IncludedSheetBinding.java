/*
 * Holds direct references to the views of an already inflated chat sheet, so callers need not
 * repeat findViewById lookups. bind wraps a given root, and the private constructor looks up each
 * view once. The boundTripInfo and fabGroup containers are handed to the two nested holders, which
 * find their own children only inside those containers. No lookup is checked: a missing id leaves
 * its field null, except for the two containers, whose absence makes the nested constructors
 * throw.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.priravik.R;

/** Binding for the ticket_chat layout: a support ticket's messages, its bound trip, call buttons and input footer. */
public final class IncludedSheetBinding {

    /** The trip bound to the ticket. */
    public static final class BoundTripInfo {
        /**
         * These are looked up inside the boundTripInfo container, not the whole sheet, so the same
         * ids may appear elsewhere in the layout without clashing.
         */
        public final TextView route;
        public final TextView status;
        public final TextView date;
        public final View remove;

        /**
         * root is the boundTripInfo container; if that id was missing, root is null and the first
         * lookup throws NullPointerException.
         */
        BoundTripInfo(View root) {
            route = root.findViewById(R.id.route);
            status = root.findViewById(R.id.status);
            date = root.findViewById(R.id.date);
            remove = root.findViewById(R.id.remove);
        }
    }

    /** The call-the-driver and chat-with-the-driver buttons. */
    public static final class FabGroup {
        /**
         * Unlike BoundTripInfo, this holder keeps its container so that getRoot can return the
         * whole button group.
         */
        private final View root;
        public final View fabCall;
        public final View fabCallTitle;
        public final View fabChatToDriver;
        public final View fabChatTitle;

        FabGroup(View root) {
            this.root = root;
            fabCall = root.findViewById(R.id.fabCall);
            fabCallTitle = root.findViewById(R.id.fabCallTitle);
            fabChatToDriver = root.findViewById(R.id.fabChatToDriver);
            fabChatTitle = root.findViewById(R.id.fabChatTitle);
        }

        @NonNull
        public View getRoot() {
            return root;
        }
    }

    private final View rootView;
    public final RecyclerView messagesList;
    public final View emptyChat;
    public final PriravikProgressBar loadingView;
    public final View chatFooter;
    public final View chatFooterMessage;
    public final TextView chatFooterMessageTitle;
    public final TextView chatFooterMessageText;
    public final View bindRideBtn;
    public final EditText messageInput;
    public final View sendButton;
    public final ProgressBar progress;
    public final View boundTrip;
    public final BoundTripInfo boundTripInfo;
    public final FabGroup fabGroup;

    /**
     * The constructor is private, so instances come only through bind. Each findViewById runs once
     * and every field is final, so the binding stays tied to this root view.
     */
    private IncludedSheetBinding(View rootView) {
        this.rootView = rootView;
        messagesList = rootView.findViewById(R.id.messagesList);
        emptyChat = rootView.findViewById(R.id.emptyChat);
        loadingView = rootView.findViewById(R.id.loadingView);
        chatFooter = rootView.findViewById(R.id.chatFooter);
        chatFooterMessage = rootView.findViewById(R.id.chatFooterMessage);
        chatFooterMessageTitle = rootView.findViewById(R.id.chatFooterMessageTitle);
        chatFooterMessageText = rootView.findViewById(R.id.chatFooterMessageText);
        bindRideBtn = rootView.findViewById(R.id.bindRideBtn);
        messageInput = rootView.findViewById(R.id.messageInput);
        sendButton = rootView.findViewById(R.id.sendButton);
        progress = rootView.findViewById(R.id.progress);
        boundTrip = rootView.findViewById(R.id.boundTrip);
        // The nested holder needs the container itself, so a missing boundTripInfo id throws here
        // rather than leaving a null field.
        boundTripInfo = new BoundTripInfo(rootView.findViewById(R.id.boundTripInfo));
        fabGroup = new FabGroup(rootView.findViewById(R.id.fabGroup));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedSheetBinding bind(@NonNull View rootView) {
        return new IncludedSheetBinding(rootView);
    }
}

/*
 * Binds the chat ticket layout's views to typed fields. inflate inflates the layout without
 * attaching it, adds it to the parent only on request, and passes the root to bind. bind looks up
 * each required child by id in a fixed order inside a labeled block, and builds the binding only
 * when every lookup succeeds. The first missing view breaks out of the block, and the variable id,
 * still holding that view's id, names it in the thrown exception.
 */
package chat.ticket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.chat.shared.widget.AttachedTripPanel;
import com.priravik.feature.chat.shared.widget.ChatInputPanel;
import com.priravik.feature.chat.ticket.ChatTicketLayouts;
import com.priravik.feature.chat.ticket.ChatTicketViewIds;

import androidx.viewbinding.ViewBindings;

public final class ChatTicketBinding {
    /**
     * Returned by getRoot. bind casts the view it receives to ConstraintLayout, so a root of
     * another type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final AttachedTripPanel tripPanel;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final ChatInputPanel inputPanel;

    @NonNull
    public final RecyclerView messageList;

    @NonNull
    public final Toolbar toolbar;

    private ChatTicketBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull AttachedTripPanel tripPanel, @NonNull FloatingActionButton addButton,
            @NonNull ChatInputPanel inputPanel, @NonNull RecyclerView messageList,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.tripPanel = tripPanel;
        this.addButton = addButton;
        this.inputPanel = inputPanel;
        this.messageList = messageList;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatTicketBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false leaves attaching to the branch below, while the parent is still given so
        // the inflater can build layout params for the root.
        View root = inflater.inflate(ChatTicketLayouts.chatTicket, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatTicketBinding bind(@NonNull View rootView) {

        // Declared outside the labeled block so the throw after it can read the id of the lookup
        // that failed.
        int id;
        missingId: {
            id = ChatTicketViewIds.appBar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ChatTicketViewIds.tripPanel;
            AttachedTripPanel tripPanel = (AttachedTripPanel) ViewBindings.findChildViewById(rootView, id);
            if (tripPanel == null) {
                break missingId;
            }

            id = ChatTicketViewIds.addButton;
            FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = ChatTicketViewIds.inputPanel;
            ChatInputPanel inputPanel = (ChatInputPanel) ViewBindings.findChildViewById(rootView, id);
            if (inputPanel == null) {
                break missingId;
            }

            id = ChatTicketViewIds.messageList;
            RecyclerView messageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (messageList == null) {
                break missingId;
            }

            id = ChatTicketViewIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ChatTicketBinding((ConstraintLayout) rootView, appBar, tripPanel, addButton,
                    inputPanel, messageList, toolbar);
        }
        // getResourceName turns the numeric id into its resource name for the message. For
        // example, when only the toolbar is absent, the message names the toolbar's id entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * Binds the card-payment panel layout to typed view fields. inflate builds the layout, optionally
 * adds it to parent, and passes the view to bind. bind looks up each required child by id in a
 * fixed order and throws on the first one missing. The two header text views are grouped into a
 * Header object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * The card-payment panel: its header, the cards and the confirm button.
 */
public final class SuggestCardPaymentPanelBinding {
    /** The header block: its title and description. */
    public static final class Header {
        @NonNull
        public final TextView tvHeader;
        @NonNull
        public final TextView tvDescription;

        /**
         * Package-private, so outside app.binding a Header is only obtained through this binding.
         */
        Header(@NonNull TextView tvHeader, @NonNull TextView tvDescription) {
            this.tvHeader = tvHeader;
            this.tvDescription = tvDescription;
        }
    }

    @NonNull
    private final LinearLayout root;
    @NonNull
    public final Header header;
    @NonNull
    public final RecyclerView rvCards;
    @NonNull
    public final Button btnConfirm;

    /**
     * Private: instances come only from bind, after every required child was found.
     */
    private SuggestCardPaymentPanelBinding(@NonNull LinearLayout root, @NonNull Header header, @NonNull RecyclerView rvCards,
            @NonNull Button btnConfirm) {
        this.root = root;
        this.header = header;
        this.rvCards = rvCards;
        this.btnConfirm = btnConfirm;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SuggestCardPaymentPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout's own root rather
        // than parent, then adds it by hand; parent must be non-null when attachToParent is true.
        View view = inflater.inflate(LayoutIds.suggestCardPaymentPanel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SuggestCardPaymentPanelBinding bind(@NonNull View view) {
        // id always holds the id being looked up, so a failed lookup names that view; with
        // tvHeader and tvDescription present but rvCards absent, for example, the message names
        // rvCards.
        int id = ResourceIds.tvHeader;
        TextView tvHeader = ViewBindings.findChildViewById(view, id);
        if (tvHeader != null) {
            id = ResourceIds.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(view, id);
            if (tvDescription != null) {
                id = ResourceIds.rvCards;
                RecyclerView rvCards = ViewBindings.findChildViewById(view, id);
                if (rvCards != null) {
                    id = ResourceIds.btnConfirm;
                    Button btnConfirm = ViewBindings.findChildViewById(view, id);
                    if (btnConfirm != null) {
                        // The root is cast to LinearLayout, so a layout with another root type
                        // fails here with ClassCastException.
                        return new SuggestCardPaymentPanelBinding((LinearLayout) view, new Header(tvHeader, tvDescription),
                                rvCards, btnConfirm);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

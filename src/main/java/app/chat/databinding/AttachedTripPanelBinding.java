/*
 * Inflates the attached-trip panel layout into parent and binds its title, subtitle and clear
 * button.
 */
package app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

/** Binding for the attached_trip_panel layout, merged into its panel: the trip and its clear button. */
public final class AttachedTripPanelBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View clearButton;

    /**
     * Lookups run under whatever view is passed in, so the three fields are searched in parent,
     * not in a separate layout root.
     */
    private AttachedTripPanelBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.subtitleText = rootView.findViewById(R.id.subtitleText);
        this.clearButton = rootView.findViewById(R.id.clearButton);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AttachedTripPanelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The inflated view is not kept: the binding wraps parent itself. The views are therefore
        // found only if attach is true or parent already holds them, and parent must be non-null.
        inflater.inflate(R.layout.attached_trip_panel, parent, attach);
        return new AttachedTripPanelBinding(parent);
    }
}

/*
 * Binds the map screen layout, whose ConstraintLayout root carries three floating action buttons,
 * two frames, a card, a trimmed text, a label, a constraint Group, an icon, a caption, a marker
 * view, a progress bar and a separator. inflate builds the hierarchy and passes its root to bind,
 * which makes fourteen child lookups one by one in a fixed order. The first lookup that returns
 * null stops the sequence and raises a NullPointerException carrying that view's resource name, so
 * callers get either a complete binding or none. contentLayout refers to the root, not a child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.MapMarkerView;
import com.priravik.feature.widget.TrimmedTextView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class MapBinding {

    /**
     * Held privately and returned by getRootView; the same object is also published as
     * contentLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton primaryFab;

    @NonNull
    public final FloatingActionButton secondaryFab;

    @NonNull
    public final FloatingActionButton tertiaryFab;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final CardView card;

    @NonNull
    public final TrimmedTextView trimmedText;

    @NonNull
    public final TextView label;

    /**
     * The Group helper is looked up and required like any other view, so bind fails if the layout
     * lacks it.
     */
    @NonNull
    public final Group group;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView caption;

    @NonNull
    public final MapMarkerView markerView;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Typed only as View, so it is fetched without a cast and any view class in the layout
     * satisfies it.
     */
    @NonNull
    public final View separator;

    /**
     * Private, so instances come only from bind, which passes only values that passed their null
     * test. The argument order must match the single call at the end of bind.
     */
    private MapBinding(@NonNull ConstraintLayout rootView,
                       @NonNull FloatingActionButton primaryFab,
                       @NonNull FloatingActionButton secondaryFab,
                       @NonNull FloatingActionButton tertiaryFab, @NonNull FrameLayout leftFrame,
                       @NonNull FrameLayout rightFrame, @NonNull CardView card,
                       @NonNull TrimmedTextView trimmedText, @NonNull TextView label,
                       @NonNull Group group, @NonNull ImageView icon, @NonNull TextView caption,
                       @NonNull MapMarkerView markerView, @NonNull CustomProgressBar progressBar,
                       @NonNull ConstraintLayout contentLayout, @NonNull View separator) {
        this.rootView = rootView;
        this.primaryFab = primaryFab;
        this.secondaryFab = secondaryFab;
        this.tertiaryFab = tertiaryFab;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.card = card;
        this.trimmedText = trimmedText;
        this.label = label;
        this.group = group;
        this.icon = icon;
        this.caption = caption;
        this.markerView = markerView;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.separator = separator;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static MapBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                     boolean attachToParent) {
        // Passing false keeps the inflater from attaching, and a given parent only shapes the
        // layout params. The explicit addView below does the attach when it is requested.
        View root = inflater.inflate(LayoutIds.map, parent, false);
        if (attachToParent) {
            // With attachToParent true the parent must be non-null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block exits early at the first missing view. The local id holds the ID of
        // the lookup just made, which the code after the block turns into the error message.
        missingId:{
            // Lookups run in this order, and since only the first absent view is named, changing
            // the order changes which ID is reported when several views are missing.
            id = ResourceIds.primaryFab;
            FloatingActionButton primaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryFab != null) {
                id = ResourceIds.secondaryFab;
                FloatingActionButton secondaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                if (secondaryFab != null) {
                    id = ResourceIds.tertiaryFab;
                    FloatingActionButton tertiaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                    if (tertiaryFab != null) {
                        id = ResourceIds.leftFrame;
                        FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (leftFrame != null) {
                            id = ResourceIds.rightFrame;
                            FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                            if (rightFrame != null) {
                                id = ResourceIds.card;
                                CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
                                if (card != null) {
                                    id = ResourceIds.trimmedText;
                                    TrimmedTextView trimmedText = (TrimmedTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (trimmedText != null) {
                                        // The label field is read from the cardLabel ID and,
                                        // further down, icon from groupIcon.
                                        id = ResourceIds.cardLabel;
                                        TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (label != null) {
                                            id = ResourceIds.group;
                                            Group group = (Group) ViewBindings.findChildViewById(rootView, id);
                                            if (group != null) {
                                                id = ResourceIds.groupIcon;
                                                ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (icon != null) {
                                                    id = ResourceIds.caption;
                                                    TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (caption != null) {
                                                        id = ResourceIds.markerView;
                                                        MapMarkerView markerView = (MapMarkerView) ViewBindings.findChildViewById(rootView, id);
                                                        if (markerView != null) {
                                                            id = ResourceIds.progressBar;
                                                            CustomProgressBar progressBar = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                            if (progressBar != null) {
                                                                // The root itself is cast to ConstraintLayout with
                                                                // no lookup. A root of another type throws
                                                                // ClassCastException here, after progressBar has
                                                                // been found but before the separator is checked.
                                                                ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                                                id = ResourceIds.separator;
                                                                View separator = ViewBindings.findChildViewById(rootView, id);
                                                                if (separator != null) {
                                                                    // Every local is non-null at this point, because
                                                                    // each nested branch is entered only after its null
                                                                    // test passed.
                                                                    return new MapBinding((ConstraintLayout) rootView, primaryFab,
                                                                            secondaryFab, tertiaryFab, leftFrame, rightFrame, card,
                                                                            trimmedText, label, group, icon, caption, markerView,
                                                                            progressBar, contentLayout, separator);
                                                                }
                                                                break missingId;
                                                            }
                                                            break missingId;
                                                        }
                                                        break missingId;
                                                    }
                                                    break missingId;
                                                }
                                                break missingId;
                                            }
                                            break missingId;
                                        }
                                        break missingId;
                                    }
                                    break missingId;
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                // Each break leaves the block with id unchanged from its failed lookup; for
                // example, if the card is missing, id is ResourceIds.card and the message names
                // that resource.
                break missingId;
            }
        }
        // getResourceName turns the integer ID into its package:type/entry form for the message,
        // and it throws Resources.NotFoundException itself if the ID is unknown to the resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

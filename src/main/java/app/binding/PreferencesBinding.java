/*
 * Inflates the preferences layout, looks up its views once by id into public final fields and
 * exposes the top LinearLayout through getRoot. The toolbar is not looked up directly. The view
 * with id panel is found first and wrapped in the nested Panel class, whose constructor then
 * searches only that view's subtree for toolbar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.priravik.priravik.R;

/**
 * Binding for the settings screen: the toolbar's panel, the language row and its subtitle, the city
 * row and its name, the appearance row, the map cache row (icon and size) and the debug row with its marker.
 */
public final class PreferencesBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Panel panel;
    @NonNull
    public final View headerLayout;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final View footerLayout;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final View rlDecor;
    @NonNull
    public final View startLayout;
    @NonNull
    public final View badgeView;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final View rlDebug;
    @NonNull
    public final View debugMarker;

    /**
     * The lookups are unchecked findViewById calls, so a missing plain view leaves its field null.
     * A missing panel instead passes null into Panel, whose own findViewById call then throws a
     * NullPointerException during construction.
     */
    private PreferencesBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.panel = new Panel(rootView.findViewById(R.id.panel));
        this.headerLayout = rootView.findViewById(R.id.headerLayout);
        this.subtitleView = rootView.findViewById(R.id.subtitleView);
        this.footerLayout = rootView.findViewById(R.id.footerLayout);
        this.priceView = rootView.findViewById(R.id.priceView);
        this.rlDecor = rootView.findViewById(R.id.rlDecor);
        this.startLayout = rootView.findViewById(R.id.startLayout);
        this.badgeView = rootView.findViewById(R.id.badgeView);
        this.hintView = rootView.findViewById(R.id.hintView);
        this.rlDebug = rootView.findViewById(R.id.rlDebug);
        this.debugMarker = rootView.findViewById(R.id.debugMarker);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no parent or attach option: the root is inflated detached with its layout_
     * attributes dropped, and the cast assumes the layout's top view is a LinearLayout.
     */
    @NonNull
    public static PreferencesBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.preferences, null, false);
        return new PreferencesBinding((LinearLayout) root);
    }

    /** The toolbar's frame. */
    public static final class Panel {
        @NonNull
        public final Toolbar toolbar;

        Panel(@NonNull FrameLayout rootView) {
            this.toolbar = rootView.findViewById(R.id.toolbar);
        }
    }
}

/*
 * Binds view_linear_action, a LinearLayout holding a submit button, an included header row and two
 * text views. inflate takes an explicit container and attach flag. bind checks four ids in order,
 * wraps the included row in a HeaderBinding2, and stores the rest as typed widgets. A missing id
 * stops the chain and is reported by its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.TextAccentButton;

import common.HeaderBinding2;

import app.res.LayoutIds;
import app.res.ResourceIds;

import androidx.viewbinding.ViewBindings;

public final class LinearActionBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextAccentButton submitButton;

    /**
     * The include's root is passed to HeaderBinding2.bind, so this field holds that binding rather
     * than the row view.
     */
    @NonNull
    public final HeaderBinding2 includedRow;

    /**
     * Looked up under action_title_text; subtitleText likewise comes from action_subtitle_text, so
     * the field names do not match the ids.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private LinearActionBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextAccentButton submitButton,
        @NonNull HeaderBinding2 includedRow,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText
    ) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.includedRow = includedRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static LinearActionBinding inflate(
        @NonNull LayoutInflater inflater,
        ViewGroup container,
        boolean attachToParent
    ) {
        // attachToRoot is always false here; the attach flag only controls the addView below,
        // which needs a non-null container.
        View view = inflater.inflate(LayoutIds.view_linear_action, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearActionBinding bind(@NonNull View rootView) {
        // The order is submit_button, included_row, action_title_text, action_subtitle_text; if
        // the first two exist but the title does not, the thrown message names action_title_text.
        int id;
        id = ResourceIds.submit_button;
        TextAccentButton submitButton = ViewBindings.findChildViewById(rootView, id);
        if (submitButton != null) {
            id = ResourceIds.included_row;
            View includedRow = ViewBindings.findChildViewById(rootView, id);
            if (includedRow != null) {
                // The header binding is created before the title lookups, so anything
                // HeaderBinding2.bind throws surfaces ahead of a missing title or subtitle.
                HeaderBinding2 headerBinding = HeaderBinding2.bind(includedRow);
                id = ResourceIds.action_title_text;
                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ResourceIds.action_subtitle_text;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        // The root must be a LinearLayout for this cast to succeed.
                        return new LinearActionBinding((LinearLayout) rootView, submitButton, headerBinding, titleText,
                                subtitleText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

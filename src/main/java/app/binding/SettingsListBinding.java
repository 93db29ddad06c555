/*
 * Binds view_settings_list, a ConstraintLayout holding a confirm button, title and subtitle texts,
 * a switch, an icon and a RecyclerView. inflate takes a container and an attach flag and then
 * calls bind, which resolves six ids with ViewBindings.findChildViewById in a fixed order. None of
 * the children is wrapped in a nested binding. The first absent id aborts bind with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.priravik.feature.widget.TextAccentButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

import androidx.viewbinding.ViewBindings;

public final class SettingsListBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The first id checked, so a layout lacking this button fails before any other lookup.
     */
    @NonNull
    public final TextAccentButton confirmButton;

    /**
     * Comes from settings_title_text, and subtitleText likewise from settings_subtitle_text, not
     * from generic title ids.
     */
    @NonNull
    public final MaterialTextView titleText;

    /**
     * A SwitchCompat from enable_switch; bind neither reads nor sets its checked state.
     */
    @NonNull
    public final SwitchCompat enableSwitch;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final MaterialTextView subtitleText;

    /**
     * Resolved from settings_list, the last id checked.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private SettingsListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextAccentButton confirmButton,
        @NonNull MaterialTextView titleText,
        @NonNull SwitchCompat enableSwitch,
        @NonNull AppCompatImageView iconImage,
        @NonNull MaterialTextView subtitleText,
        @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.titleText = titleText;
        this.enableSwitch = enableSwitch;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static SettingsListBinding inflate(
        @NonNull LayoutInflater inflater,
        ViewGroup container,
        boolean attachToParent
    ) {
        // attachToRoot is fixed at false; with attachToParent true the container must be non-null,
        // since addView is called on it directly.
        View view = inflater.inflate(LayoutIds.view_settings_list, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsListBinding bind(@NonNull View rootView) {
        // The order is confirm_button, settings_title_text, enable_switch, icon_image,
        // settings_subtitle_text, settings_list; with the first three present and icon_image
        // absent, id equals icon_image at the throw.
        int id;
        id = ResourceIds.confirm_button;
        TextAccentButton confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton != null) {
            id = ResourceIds.settings_title_text;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.enable_switch;
                SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
                if (enableSwitch != null) {
                    id = ResourceIds.icon_image;
                    AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = ResourceIds.settings_subtitle_text;
                        MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = ResourceIds.settings_list;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                // The cast requires the root to be a ConstraintLayout, otherwise
                                // ClassCastException is thrown instead of the missing-id message.
                                return new SettingsListBinding((ConstraintLayout) rootView, confirmButton, titleText, enableSwitch,
                                        iconImage, subtitleText, recyclerView);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

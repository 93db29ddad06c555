/*
 * Binds the layout from LayoutIds.radioOptionsLayout, whose root is a LinearLayout. inflate
 * creates the tree and hands it to bind. bind binds the header through HeaderBinding2.bind and
 * each of two option views through OptionBinding.bind. It then finds the RadioGroup and returns an
 * instance only when all four ids resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import common.HeaderBinding2;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class RadioOptionsBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RadioOptionsBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so the inflated root reaches bind; viewGroup only lends layout
        // params.
        View view = layoutInflater.inflate(LayoutIds.radioOptionsLayout, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null here, and attaching precedes bind.
            viewGroup.addView(view);
        }

        return RadioOptionsBinding.bind(view);
    }

    @NonNull
    public static RadioOptionsBinding bind(@NonNull View view) {
        int id = ResourceIds.headerBlock;
        View headerView = ViewBindings.findChildViewById(view, id);
        if (headerView != null) {
            HeaderBinding2 headerBlock = HeaderBinding2.bind(headerView);
            id = ResourceIds.firstOption;
            View firstOptionView = ViewBindings.findChildViewById(view, id);
            if (firstOptionView != null) {
                // Both options go through OptionBinding.bind, so each must pass that method before
                // the next id is looked up.
                OptionBinding firstOption = OptionBinding.bind(firstOptionView);
                id = ResourceIds.secondOption;
                View secondOptionView = ViewBindings.findChildViewById(view, id);
                if (secondOptionView != null) {
                    OptionBinding secondOption = OptionBinding.bind(secondOptionView);
                    id = ResourceIds.optionsGroup;
                    RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, id);
                    if (radioGroup != null) {
                        // firstOption and secondOption share a type, so their argument order fixes
                        // which field each becomes.
                        return new RadioOptionsBinding((LinearLayout) view, headerBlock, firstOption, secondOption, radioGroup);
                    }
                }
            }
        }

        // If secondOption is the first id to come back null, id holds secondOption and the message
        // names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final HeaderBinding2 headerBlock;
    @NonNull
    public final OptionBinding firstOption;
    @NonNull
    public final OptionBinding secondOption;
    @NonNull
    public final RadioGroup optionsGroup;

    private RadioOptionsBinding(@NonNull LinearLayout root, @NonNull HeaderBinding2 headerBlock, @NonNull OptionBinding firstOption, @NonNull OptionBinding secondOption, @NonNull RadioGroup optionsGroup) {
        this.root = root;
        this.headerBlock = headerBlock;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.optionsGroup = optionsGroup;
    }
}

/*
 * Wraps an inflated debt_info layout, whose root is a LinearLayout, and looks up each child view
 * by id once in the private constructor. Callers build it only through inflate. Its public fields
 * then give direct access to the progress bar, picture, texts, description frame and button row,
 * and getRoot hands back the root view.
 */
package hn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.priravik.priravik.R;

/** Binding for the debt_info layout: the debt panel's picture, texts and buttons. */
public final class DebtInfoBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final AppCompatImageView mascot;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView details;

    @NonNull
    public final TextView description;

    @NonNull
    public final FrameLayout descriptionBackground;

    @NonNull
    public final LinearLayout buttonsContainer;

    private DebtInfoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.progress = rootView.findViewById(R.id.progress);
        this.mascot = rootView.findViewById(R.id.mascot);
        this.title = rootView.findViewById(R.id.title);
        this.details = rootView.findViewById(R.id.details);
        this.description = rootView.findViewById(R.id.description);
        this.descriptionBackground = rootView.findViewById(R.id.descriptionBackground);
        this.buttonsContainer = rootView.findViewById(R.id.buttonsContainer);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DebtInfoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which the cast to LinearLayout below relies on. When attach is true, the root is added
        // to the parent by hand afterwards.
        View root = inflater.inflate(R.layout.debt_info, parent, false);
        if (attach) parent.addView(root);
        return new DebtInfoBinding((LinearLayout) root);
    }
}

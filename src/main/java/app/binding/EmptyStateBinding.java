/*
 * Inflates the empty_state row through LayoutIds.emptyState and resolves its hint text once;
 * inflate takes an optional parent for layout params.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priravik.priravik.R;

import app.res.LayoutIds;

/** Binding for the empty_state layout: the address list's row when a query found nothing. */
public final class EmptyStateBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView hint;

    private EmptyStateBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.hint = rootView.findViewById(R.id.hint);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation; when attachToParent is true the root is added to parent
        // below, so parent must then be non-null, and the root must be a FrameLayout for the cast.
        View root = inflater.inflate(LayoutIds.emptyState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EmptyStateBinding((FrameLayout) root);
    }
}

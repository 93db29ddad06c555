/*
 * Wraps a layout whose root is itself a RecyclerView; there are no child lookups, so the root is
 * exposed both as recyclerView and through getRootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;

public final class RecyclerBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final RecyclerView rootView;

    private RecyclerBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        // Both fields receive the same object, because bind passes the cast root twice.
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View view) {
        // Only a null view fails here, with the message "rootView"; a non-null view of another
        // type throws ClassCastException on the next line.
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view;
            return new RecyclerBinding(recyclerView, recyclerView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(LayoutIds.recycler, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public RecyclerView getRootView() {
        return this.rootView;
    }
}

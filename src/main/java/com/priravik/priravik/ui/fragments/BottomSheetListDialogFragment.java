package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.priravik.priravik.R;

/**
 * A bottom sheet holding a title, a list, and an empty-state view; subclasses fill them in
 * onViewCreated.
 */
public abstract class BottomSheetListDialogFragment extends BottomSheetDialogFragment {

    private TextView titleView;
    private RecyclerView recyclerView;
    private View emptyView;
    private View progressView;
    private ViewGroup reasonsContainer;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_list, container, false);
        titleView = root.findViewById(R.id.bottomSheetListTitle);
        recyclerView = root.findViewById(R.id.bottomSheetListRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        emptyView = root.findViewById(R.id.bottomSheetListEmpty);
        progressView = root.findViewById(R.id.bottomSheetListProgress);
        reasonsContainer = root.findViewById(R.id.bottomSheetListHeader);
        contentView = root;
        return root;
    }

    /** The behaviour of the sheet the dialog shows, or null while no dialog or sheet exists. */
    @Nullable
    public BottomSheetBehavior<FrameLayout> getBottomSheetBehavior() {
        Dialog dialog = getDialog();
        if (!(dialog instanceof BottomSheetDialog)) return null;
        FrameLayout sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        return sheet == null ? null : BottomSheetBehavior.from(sheet);
    }

    @NonNull
    public TextView getTitleView() {
        return titleView;
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    public View getEmptyView() {
        return emptyView;
    }

    /** The frame above the title where a subclass puts its header. */
    /** The loader shown while the list loads. */
    @NonNull
    public View getProgressView() {
        return progressView;
    }

    @NonNull
    public ViewGroup getReasonsContainer() {
        return reasonsContainer;
    }

    /** The sheet's whole layout. */
    @NonNull
    public View getContentView() {
        return contentView;
    }

    /** Called when a subclass's content failed to load; nothing by default. */
    public void onLoadError(@Nullable Exception e) {
    }
}

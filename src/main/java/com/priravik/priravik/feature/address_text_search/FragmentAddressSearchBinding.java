/*
 * Inflates the address search screen's layout and holds its toolbar, list and two address fields,
 * each field wrapped in its own AddressInputBinding. inflate builds the view and optionally adds
 * it to the parent. The constructor then looks up the children under the new root.
 */
package com.priravik.priravik.feature.address_text_search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.R;

import app.res.LayoutIds;

/** Binding for the fragment_address_search layout: the toolbar, the two address fields and the list found. */
public final class FragmentAddressSearchBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final AddressInputBinding startAddress;

    @NonNull
    public final AddressInputBinding endAddress;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentAddressSearchBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.toolBar = rootView.findViewById(R.id.toolBar);
        // Each field is found by its own id first and then bound. This way the identical child ids
        // of the start and end fields resolve inside the right one.
        this.startAddress = AddressInputBinding.bind(rootView.findViewById(R.id.startAddress));
        this.endAddress = AddressInputBinding.bind(rootView.findViewById(R.id.endAddress));
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAddressSearchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached (false) and adds the view by hand below, so the returned root
        // is the inflated layout rather than the parent.
        View root = inflater.inflate(LayoutIds.fragmentAddressSearch, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, since addView is called on it.
            parent.addView(root);
        }
        return new FragmentAddressSearchBinding(root);
    }
}

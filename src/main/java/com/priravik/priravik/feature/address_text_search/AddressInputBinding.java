/*
 * Wraps one already-inflated address field view. It looks up that view's child views once, by id
 * under that root, so callers reach the icon, text box, token container, progress view and voice
 * button as plain fields.
 */
package com.priravik.priravik.feature.address_text_search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.priravik.priravik.R;

/** Binding for the address_input layout: one field of the text search (point icon, text, its city token, progress, voice). */
public final class AddressInputBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextInputLayout container;

    @NonNull
    public final EditText searchBar;

    @NonNull
    public final ViewGroup tokenContainer;

    @NonNull
    public final View pbSearching;

    @NonNull
    public final View btnVoiceSearch;

    /**
     * Lookups are scoped to this root. Two fields built from the same layout, such as the start
     * and end address, each get their own views even though their ids repeat.
     */
    private AddressInputBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.icon = rootView.findViewById(R.id.icon);
        this.container = rootView.findViewById(R.id.container);
        this.searchBar = rootView.findViewById(R.id.searchBar);
        this.tokenContainer = rootView.findViewById(R.id.tokenContainer);
        this.pbSearching = rootView.findViewById(R.id.pbSearching);
        this.btnVoiceSearch = rootView.findViewById(R.id.btnVoiceSearch);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AddressInputBinding bind(@NonNull View rootView) {
        return new AddressInputBinding(rootView);
    }
}

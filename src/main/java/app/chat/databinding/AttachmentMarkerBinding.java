package app.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** The marker bar beside a bubble's reply or attached trip. */
public final class AttachmentMarkerBinding {

    @NonNull
    private final View rootView;

    AttachmentMarkerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}

/*
 * Inflates the delete-profile dialog layout and keeps references to its two texts, the code entry
 * view and a holder for the buttons bar. The constructor resolves every child once from the
 * inflated root.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mukeshsolanki.OtpView;
import com.priravik.priravik.R;

/**
 * Binding for the dialog_delete_profile layout: the title and message, the code field and the
 * buttons bar (header).
 */
public final class DialogDeleteProfileBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final OtpView otpView;

    @NonNull
    public final Header header;

    private DialogDeleteProfileBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.actionText = rootView.findViewById(R.id.actionText);
        this.subtitleText = rootView.findViewById(R.id.subtitleText);
        this.otpView = rootView.findViewById(R.id.otpView);
        // The header view is looked up as a LinearLayout, so any other view type under that id
        // throws ClassCastException here. Header keeps only that view as its root.
        this.header = new Header(rootView.findViewById(R.id.header));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDeleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root gets no layout params from a
        // container, and the caller decides where to add it.
        return new DialogDeleteProfileBinding((LinearLayout) inflater.inflate(R.layout.dialog_delete_profile, null, false));
    }

    /** The buttons bar. */
    public static final class Header {
        @NonNull
        private final LinearLayout rootView;

        Header(@NonNull LinearLayout rootView) {
            this.rootView = rootView;
        }

        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }
    }
}

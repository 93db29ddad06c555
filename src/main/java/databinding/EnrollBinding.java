/*
 * Inflates the biometric enroll layout and keeps its root and two buttons, resolved once in the
 * constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/** Binding for the biometric_enroll layout: the offer's content, its use button and its skip button. */
public final class EnrollBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final TextAccentButton accentButton;

    @NonNull
    public final Button enrollButton;

    private EnrollBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // contentView is the same object as the root, not a separate child, so changes made
        // through either field affect one view.
        this.contentView = rootView;
        this.accentButton = rootView.findViewById(R.id.accentButton);
        this.enrollButton = rootView.findViewById(R.id.enrollButton);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnrollBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, and the cast to LinearLayout below depends on the layout's root
        // element being one.
        View root = inflater.inflate(R.layout.biometric_enroll, null, false);
        return new EnrollBinding((LinearLayout) root);
    }
}

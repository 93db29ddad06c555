/*
 * Binds an already inflated view whose root is a ConstraintLayout, finding the OtpView and the
 * message TextView beneath it; there is no inflate, so callers supply the view tree.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.mukeshsolanki.OtpView;

import app.res.ResourceIds;

public final class OtpBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OtpBinding bind(@NonNull View view) {
        // otpView is checked first; if both views are missing, the message names otpView.
        int id = ResourceIds.otpView;
        OtpView otpView = (OtpView) ViewBindings.findChildViewById(view, id);
        if (otpView != null) {
            id = ResourceIds.messageView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // The root is cast only after both lookups succeed.
                return new OtpBinding((ConstraintLayout) view, otpView, textView);
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public final OtpView otpView;
    @NonNull
    public final TextView messageView;

    /**
     * Private; only bind creates instances.
     */
    private OtpBinding(@NonNull ConstraintLayout root, @NonNull OtpView otpView, @NonNull TextView messageView) {
        this.root = root;
        this.otpView = otpView;
        this.messageView = messageView;
    }
}

/*
 * Wraps an already inflated code block, resolving the OTP field and its tip text inside the given
 * view; ConfirmDriverBinding builds it for its footer.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.mukeshsolanki.OtpView;
import com.priravik.priravik.R;

/** The driver confirmation's code block (layout confirm_driver_code): the code and its tip. */
public final class ConfirmDriverCodeBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final OtpView otpView;
    @NonNull
    public final TextView tipView;

    private ConfirmDriverCodeBinding(@NonNull LinearLayout root, @NonNull OtpView otpView, @NonNull TextView tipView) {
        this.root = root;
        this.otpView = otpView;
        this.tipView = tipView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConfirmDriverCodeBinding bind(@NonNull View view) {
        // The view itself becomes the root and must be a LinearLayout; both children are looked up
        // inside it without a null check.
        return new ConfirmDriverCodeBinding((LinearLayout) view, view.findViewById(R.id.otpView), view.findViewById(R.id.tipView));
    }
}

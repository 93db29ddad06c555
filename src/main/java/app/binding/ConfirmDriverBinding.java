/*
 * Inflates confirm_driver and resolves its views once, delegating the code block under ID
 * confirmationCode to ConfirmDriverCodeBinding so the OTP field and tip are reached as
 * footer.otpView and footer.tipView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.priravik.feature.widget.LogoImageVIew;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/** The driver confirmation screen (layout confirm_driver). */
public final class ConfirmDriverBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final ImageView ivDriverPhoto;
    @NonNull
    public final LogoImageVIew ivLogotype;
    @NonNull
    public final TextView orderText;
    @NonNull
    public final TextView additionalInfo;
    @NonNull
    public final ConfirmDriverCodeBinding footer;
    @NonNull
    public final TextAccentButton bConfirm;
    @NonNull
    public final View loading;
    @NonNull
    public final View snackbarAnchor;

    private ConfirmDriverBinding(@NonNull FrameLayout root) {
        this.root = root;
        ivDriverPhoto = root.findViewById(R.id.ivDriverPhoto);
        ivLogotype = root.findViewById(R.id.ivLogotype);
        orderText = root.findViewById(R.id.orderText);
        additionalInfo = root.findViewById(R.id.additionalInfo);
        // The nested binding casts the confirmationCode view to LinearLayout and looks up otpView
        // and tipView inside it.
        footer = ConfirmDriverCodeBinding.bind(root.findViewById(R.id.confirmationCode));
        bConfirm = root.findViewById(R.id.bConfirm);
        // The field name differs from the layout ID: loading maps to confirmLoading.
        loading = root.findViewById(R.id.confirmLoading);
        snackbarAnchor = root.findViewById(R.id.snackbarAnchor);
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConfirmDriverBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches the root; the root must be a FrameLayout
        // for the cast.
        return new ConfirmDriverBinding((FrameLayout) inflater.inflate(R.layout.confirm_driver, null, false));
    }
}

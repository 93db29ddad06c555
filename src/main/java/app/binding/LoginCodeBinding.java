/*
 * Binds the login code screen with checked lookups. inflate builds the view tree and delegates to
 * bind, which finds each required view in turn. If a view is absent, bind fails at once with the
 * resource name of the first missing one. Only after every lookup succeeds is the root cast to
 * CoordinatorLayout and the binding built, so a partly bound instance never exists. The root is
 * also exposed as bSnackBorder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.mukeshsolanki.OtpView;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Views of the login code screen (layout login_code).
 */
public final class LoginCodeBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout bSnackBorder;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final OtpView pvCode;

  @NonNull
  public final TextView tvCodeError;

  @NonNull
  public final TextView tvResendTimer;

  @NonNull
  public final MaterialButton bNext;

  @NonNull
  public final TextAccentButton bResend;

  private LoginCodeBinding(@NonNull CoordinatorLayout rootView, @NonNull ScrollView scrollView,
      @NonNull TextView tvDescription, @NonNull OtpView pvCode, @NonNull TextView tvCodeError,
      @NonNull TextView tvResendTimer, @NonNull MaterialButton bNext,
      @NonNull TextAccentButton bResend) {
    this.rootView = rootView;
    // This is the same object as rootView under a second name, so anything set through one name is
    // seen through the other.
    this.bSnackBorder = rootView;
    this.scrollView = scrollView;
    this.tvDescription = tvDescription;
    this.pvCode = pvCode;
    this.tvCodeError = tvCodeError;
    this.tvResendTimer = tvResendTimer;
    this.bNext = bNext;
    this.bResend = bResend;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is the screen's root; parent,
    // when given, only supplies layout params.
    View root = inflater.inflate(R.layout.login_code, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginCodeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of the block, id
    // still names the view that was missing.
    missingId: {
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) break missingId;
      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) break missingId;
      id = R.id.pvCode;
      OtpView pvCode = ViewBindings.findChildViewById(rootView, id);
      if (pvCode == null) break missingId;
      id = R.id.tvCodeError;
      TextView tvCodeError = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeError == null) break missingId;
      id = R.id.tvResendTimer;
      TextView tvResendTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvResendTimer == null) break missingId;
      id = R.id.bNext;
      MaterialButton bNext = ViewBindings.findChildViewById(rootView, id);
      if (bNext == null) break missingId;
      id = R.id.bResend;
      TextAccentButton bResend = ViewBindings.findChildViewById(rootView, id);
      if (bResend == null) break missingId;
      return new LoginCodeBinding((CoordinatorLayout) rootView, scrollView, tvDescription, pvCode,
          tvCodeError, tvResendTimer, bNext, bResend);
    }
    // For example, if pvCode is absent, the block exits after scrollView and tvDescription were
    // found. id then holds R.id.pvCode, and the message ends with its full resource name in the
    // package:id/pvCode form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

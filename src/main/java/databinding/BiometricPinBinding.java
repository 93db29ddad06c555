/*
 * Binds the PIN step's LinearLayout to its seven required children: the hint, the OTP cell view,
 * the keypad group, the action key with its icon, and the skip and logout buttons. inflate builds
 * the tree and hands it to bind, which checks every lookup and throws on the first one missing;
 * the constructor only stores what bind found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.mukeshsolanki.OtpView;
import com.priravik.priravik.R;

/**
 * Views of the PIN step (layout biometric_pin): the hint, the PIN cells, the keypad (digit keys
 * found by their tags), the delete/biometric key with its icon, and the skip and logout buttons.
 */
public final class BiometricPinBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final OtpView pin;

  @NonNull
  public final ViewGroup keypad;

  @NonNull
  public final View actionButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final Button btnLogout;

  private BiometricPinBinding(@NonNull LinearLayout rootView, @NonNull TextView hint,
      @NonNull OtpView pin, @NonNull ViewGroup keypad, @NonNull View actionButton,
      @NonNull ImageView icon, @NonNull Button btnSkip, @NonNull Button btnLogout) {
    this.rootView = rootView;
    this.hint = hint;
    this.pin = pin;
    this.keypad = keypad;
    this.actionButton = actionButton;
    this.icon = icon;
    this.btnSkip = btnSkip;
    this.btnLogout = btnLogout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.biometric_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricPinBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so when a check fails the error below names that view: with the
    // keypad present but actionButton missing, the message carries actionButton's resource name
    // and later ids are never tried.
    int id = R.id.hint;
    TextView hint = ViewBindings.findChildViewById(rootView, id);
    if (hint != null) {
      id = R.id.pin;
      OtpView pin = ViewBindings.findChildViewById(rootView, id);
      if (pin != null) {
        id = R.id.keypad;
        ViewGroup keypad = ViewBindings.findChildViewById(rootView, id);
        if (keypad != null) {
          id = R.id.actionButton;
          View actionButton = ViewBindings.findChildViewById(rootView, id);
          if (actionButton != null) {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
              id = R.id.btnSkip;
              Button btnSkip = ViewBindings.findChildViewById(rootView, id);
              if (btnSkip != null) {
                id = R.id.btnLogout;
                Button btnLogout = ViewBindings.findChildViewById(rootView, id);
                if (btnLogout != null) {
                  // The root must be a LinearLayout, while the keypad only needs to be some
                  // ViewGroup.
                  return new BiometricPinBinding((LinearLayout) rootView, hint, pin, keypad,
                      actionButton, icon, btnSkip, btnLogout);
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null, so a partly found set of views is never wrapped in
    // a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

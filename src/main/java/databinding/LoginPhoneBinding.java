/*
 * Inflates the phone login screen and binds its views through a checked lookup that fails fast
 * with the missing view's resource name. inflate only creates and optionally attaches the root,
 * then delegates to bind. bind also works on a root inflated elsewhere. It looks up each child in
 * a fixed order and passes all of them to the constructor, which just stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.PhoneEditText;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

/**
 * Views of the login phone screen (layout login_phone).
 */
public final class LoginPhoneBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout snackbarContainer;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final LinearLayout clContent;

  @NonNull
  public final TextInputLayout tilCountry;

  @NonNull
  public final TextInputEditText tvCountry;

  @NonNull
  public final TextInputLayout tilPhone;

  @NonNull
  public final PhoneEditText etPhone;

  @NonNull
  public final TextInputLayout promoCodeBlock;

  @NonNull
  public final TextInputEditText etPromoCode;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final FrameLayout flNext;

  @NonNull
  public final TextAccentButton bNext;

  @NonNull
  public final ProgressBar bNextLoader;

  private LoginPhoneBinding(@NonNull CoordinatorLayout rootView, @NonNull ScrollView svContent,
      @NonNull LinearLayout clContent, @NonNull TextInputLayout tilCountry,
      @NonNull TextInputEditText tvCountry, @NonNull TextInputLayout tilPhone,
      @NonNull PhoneEditText etPhone, @NonNull TextInputLayout promoCodeBlock,
      @NonNull TextInputEditText etPromoCode, @NonNull TextView tvTerms,
      @NonNull ProgressBar loadingView, @NonNull FrameLayout flNext, @NonNull TextAccentButton bNext,
      @NonNull ProgressBar bNextLoader) {
    this.rootView = rootView;
    // The snackbar container is the root itself, so both fields refer to the same
    // CoordinatorLayout.
    this.snackbarContainer = rootView;
    this.svContent = svContent;
    this.clContent = clContent;
    this.tilCountry = tilCountry;
    this.tvCountry = tvCountry;
    this.tilPhone = tilPhone;
    this.etPhone = etPhone;
    this.promoCodeBlock = promoCodeBlock;
    this.etPromoCode = etPromoCode;
    this.tvTerms = tvTerms;
    this.loadingView = loadingView;
    this.flNext = flNext;
    this.bNext = bNext;
    this.bNextLoader = bNextLoader;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_phone, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPhoneBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a break leaves the block it names
    // the view that was missing.
    int id;
    // The labeled block sends every failed lookup to the same error path below. Its end is never
    // reached normally, because its last statement returns.
    missingId: {
      id = R.id.svContent;
      // ViewBindings.findChildViewById looks among the root's children for the id and returns null
      // when none matches, which triggers the break.
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) break missingId;
      id = R.id.clContent;
      LinearLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) break missingId;
      id = R.id.tilCountry;
      TextInputLayout tilCountry = ViewBindings.findChildViewById(rootView, id);
      if (tilCountry == null) break missingId;
      id = R.id.tvCountry;
      TextInputEditText tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) break missingId;
      id = R.id.tilPhone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) break missingId;
      id = R.id.etPhone;
      PhoneEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) break missingId;
      id = R.id.promoCodeBlock;
      TextInputLayout promoCodeBlock = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeBlock == null) break missingId;
      id = R.id.etPromoCode;
      TextInputEditText etPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (etPromoCode == null) break missingId;
      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) break missingId;
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) break missingId;
      id = R.id.flNext;
      FrameLayout flNext = ViewBindings.findChildViewById(rootView, id);
      if (flNext == null) break missingId;
      id = R.id.bNext;
      TextAccentButton bNext = ViewBindings.findChildViewById(rootView, id);
      if (bNext == null) break missingId;
      id = R.id.bNextLoader;
      ProgressBar bNextLoader = ViewBindings.findChildViewById(rootView, id);
      if (bNextLoader == null) break missingId;
      // The root is cast to CoordinatorLayout only after all thirteen children are found, so a
      // wrong root type throws ClassCastException here rather than the missing-view error.
      return new LoginPhoneBinding((CoordinatorLayout) rootView, svContent, clContent, tilCountry,
          tvCountry, tilPhone, etPhone, promoCodeBlock, etPromoCode, tvTerms, loadingView, flNext,
          bNext, bNextLoader);
    }
    // Only the first missing child is reported. If tilPhone is absent, the checks for svContent,
    // clContent, tilCountry and tvCountry pass, and id is R.id.tilPhone at the break.
    // getResourceName then returns a name of the form package:id/tilPhone, which ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers always get either a
    // fully bound object or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the LayoutIds.otpVerify layout, so callers avoid repeated
 * id lookups. inflate builds the view tree, adds it to a parent if asked, and hands the root to
 * bind. bind looks up each required child by id and wraps the nested header in its own
 * ProgressBarBinding. Only after all of that does bind call the private constructor. Every field
 * is final and set once there, so an instance exists only when all ten children were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;
import com.google.android.material.button.MaterialButton;
import com.mukeshsolanki.OtpView;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.TextAccentButton;

public final class OtpVerifyBinding {
  /**
   * The inflated root itself; it is not found by id, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextAccentButton btnSubmit;

  @NonNull
  public final MaterialButton btnTryAgain;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBarBinding header;

  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final OtpView pvOtpCode;

  @NonNull
  public final AppCompatTextView tvCaption;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvTimer;

  @NonNull
  public final ScrollView vgRoot;

  private OtpVerifyBinding(@NonNull ConstraintLayout rootView, @NonNull TextAccentButton btnSubmit,
      @NonNull MaterialButton btnTryAgain, @NonNull ConstraintLayout container,
      @NonNull ProgressBarBinding header, @NonNull CustomProgressBar progressBar,
      @NonNull OtpView pvOtpCode, @NonNull AppCompatTextView tvCaption,
      @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView tvTimer,
      @NonNull ScrollView vgRoot) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.btnTryAgain = btnTryAgain;
    this.container = container;
    this.header = header;
    this.progressBar = progressBar;
    this.pvOtpCode = pvOtpCode;
    this.tvCaption = tvCaption;
    this.tvMessage = tvMessage;
    this.tvTimer = tvTimer;
    this.vgRoot = vgRoot;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take its layout params from parent
    // while inflate still returns the root, which bind needs. The addView below then attaches it
    // only when asked.
    View root = inflater.inflate(LayoutIds.otpVerify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpVerifyBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a failed lookup it still names
    // the view that was missing.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below.
    // Lookups run top to bottom and stop at the first missing view.
    missingId: {
      id = ResourceIds.btnSubmit;
      TextAccentButton btnSubmit = (TextAccentButton) ViewBindings.findChildViewById(rootView, id);
      // findChildViewById returns null when no descendant of rootView carries this id.
      if (btnSubmit == null) {
        break missingId;
      }

      id = ResourceIds.btnTryAgain;
      MaterialButton btnTryAgain = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = ResourceIds.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is a nested layout with its own binding class, so the lookups inside that
      // subtree are delegated to ProgressBarBinding.bind.
      ProgressBarBinding binding_header = ProgressBarBinding.bind(header);

      id = ResourceIds.progressBar;
      CustomProgressBar progressBar = (CustomProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.pvOtpCode;
      OtpView pvOtpCode = (OtpView) ViewBindings.findChildViewById(rootView, id);
      if (pvOtpCode == null) {
        break missingId;
      }

      id = ResourceIds.tvCaption;
      AppCompatTextView tvCaption = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = ResourceIds.tvMessage;
      AppCompatTextView tvMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = ResourceIds.tvTimer;
      AppCompatTextView tvTimer = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = ResourceIds.vgRoot;
      ScrollView vgRoot = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (vgRoot == null) {
        break missingId;
      }

      // The cast requires the bound layout's root to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new OtpVerifyBinding((ConstraintLayout) rootView, btnSubmit, btnTryAgain, container,
          binding_header, progressBar, pvOtpCode, tvCaption, tvMessage, tvTimer, vgRoot);
    }
    // Reached only through a break. Example: if btnSubmit and btnTryAgain are found but container
    // is not, id is ResourceIds.container, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

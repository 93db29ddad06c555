/*
 * Binds the views of the LayoutIds.toolbarLogo layout into final fields, following the same path:
 * inflate creates the view tree and bind resolves five required children by id. bind fails on the
 * first child that is absent, so a binding is built only when all of them exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ResourceIds;
import com.priravik.feature.widget.LogoImageVIew;

public final class ToolbarLogoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBarBinding header;

  @NonNull
  public final LogoImageVIew logo;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View underlineView;

  private ToolbarLogoBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull ProgressBarBinding header, @NonNull LogoImageVIew logo, @NonNull Toolbar toolbar,
      @NonNull View underlineView) {
    this.rootView = rootView;
    this.container = container;
    this.header = header;
    this.logo = logo;
    this.toolbar = toolbar;
    this.underlineView = underlineView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.toolbarLogo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLogoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the id that failed, so the exception
    // below reports that view.
    missingId: {
      // The container field is filled from the view with id ResourceIds.contentFrame, so the field
      // and id names differ here. The same holds for underlineView and
      // ResourceIds.toolbarUnderline.
      id = ResourceIds.contentFrame;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The lookups inside the header subtree are delegated to ProgressBarBinding.bind.
      ProgressBarBinding binding_header = ProgressBarBinding.bind(header);

      id = ResourceIds.logo;
      LogoImageVIew logo = (LogoImageVIew) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.toolbarUnderline;
      // Looked up as a plain View, so no cast is applied and any view type under this id is
      // accepted.
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ToolbarLogoBinding((ConstraintLayout) rootView, container, binding_header, logo,
          toolbar, underlineView);
    }
    // getResourceName turns the failing numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

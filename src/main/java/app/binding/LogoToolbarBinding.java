/*
 * Binds the logo toolbar layout: a ConstraintLayout root holding a frame, a logo image, a divider
 * and a Toolbar. Both inflate forms build the tree from LayoutIds.logoToolbar and pass the root to
 * bind. bind requires all four children in that order and throws a NullPointerException naming the
 * first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ResourceIds;
import com.priravik.feature.widget.LogoImageVIew;
import androidx.viewbinding.ViewBindings;

public final class LogoToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LogoImageVIew logo;

  /**
   * The divider is typed as plain View, so bind accepts any view class under ResourceIds.divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Toolbar toolbar;

  private LogoToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull LogoImageVIew logo, @NonNull View divider, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.frame = frame;
    this.logo = logo;
    this.divider = divider;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no parent-derived layout
    // parameters until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.logoToolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ResourceIds.logo;
      LogoImageVIew logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every child is found. A root of another type
      // throws ClassCastException here.
      return new LogoToolbarBinding((ConstraintLayout) rootView, frame, logo, divider, toolbar);
    }
    // id still holds the failed lookup's id. For example, it is ResourceIds.toolbar when only the
    // toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

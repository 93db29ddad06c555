/*
 * Binds the container layout, which holds a content frame plus two included sections, each wrapped
 * by its own binding class once its view is found. inflate builds it from LayoutIds.container and
 * passes the root to bind. Lookups run in field order, and the first absent id ends binding with a
 * NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.res.LayoutIds;
import app.res.ResourceIds;
import common.CardFooterBinding;
import androidx.viewbinding.ViewBindings;

public final class ContainerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ProgressBarBinding bottomSheet;

  @NonNull
  public final CardFooterBinding toolbarBinding;

  private ContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull ProgressBarBinding bottomSheet, @NonNull CardFooterBinding toolbarBinding) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.bottomSheet = bottomSheet;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ResourceIds.bottomSheet;
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // The bottom sheet view reaches ProgressBarBinding.bind only after its null check. Nothing
      // here catches what that call throws, so such an exception ends this bind too.
      ProgressBarBinding binding_bottomSheet = ProgressBarBinding.bind(bottomSheet);

      // The include is found under ResourceIds.containerToolbar, but it is wrapped with
      // CardFooterBinding and stored as toolbarBinding.
      id = ResourceIds.containerToolbar;
      View toolbarBinding = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      CardFooterBinding binding_toolbarBinding = CardFooterBinding.bind(toolbarBinding);

      return new ContainerBinding((FrameLayout) rootView, contentFrame, binding_bottomSheet,
          binding_toolbarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself for bind. attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(LayoutIds.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

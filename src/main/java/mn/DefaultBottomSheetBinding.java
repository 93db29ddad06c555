/*
 * Holds direct references to the default bottom sheet's views so callers skip repeated lookups.
 * inflate builds the layout and passes its root to bind, which finds each required child by id in
 * a fixed order and stops at the first one missing; the private constructor only stores what bind
 * found. The layout's root must be a LinearLayout, which getRoot returns.
 */
package mn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import app.res.LayoutIds;
import app.res.ResourceIds;
import com.google.android.material.button.MaterialButton;

/**
 * Views of the default bottom sheet: an optional header image, title, text and one button.
 */
public final class DefaultBottomSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flImageContainer;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ProgressBar pbImageProgress;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final MaterialButton button;

  private DefaultBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flImageContainer, @NonNull ImageView ivImage, @NonNull ProgressBar pbImageProgress, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.flImageContainer = flImageContainer;
    this.ivImage = ivImage;
    this.pbImageProgress = pbImageProgress;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultBottomSheetBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the call returns the layout root itself, while parent
    // still supplies its layout params; with attachToParent true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(LayoutIds.defaultBottomSheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultBottomSheetBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was missing.
    int id;
    missingId: {
      id = ResourceIds.flImageContainer;
      FrameLayout flImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flImageContainer == null) {
        break missingId;
      }
      id = ResourceIds.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }
      id = ResourceIds.pbImageProgress;
      ProgressBar pbImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbImageProgress == null) {
        break missingId;
      }
      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = ResourceIds.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }
      id = ResourceIds.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      // Reached only when all six children were found; the cast requires the layout root to be a
      // LinearLayout.
      return new DefaultBottomSheetBinding((LinearLayout) rootView, flImageContainer, ivImage, pbImageProgress, tvTitle, tvSubtitle, button);
    }
    // getResourceName turns the numeric id into its resource name, so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

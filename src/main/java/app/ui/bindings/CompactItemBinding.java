/*
 * Gives typed access to the four views of a compact list item. inflate optionally attaches the
 * detached layout to parent and hands it to bind, which resolves the barrier, the divider and two
 * text views by id and throws naming the first absent one.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import chat.driver.LayoutIds;
import chat.driver.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class CompactItemBinding {
  /**
   * bind casts rootView to ConstraintLayout, so a layout with another root class throws
   * ClassCastException before this is set.
   */
  @NonNull private final ConstraintLayout root;

  @NonNull public final Barrier barrier;

  @NonNull public final View divider;

  @NonNull public final MaterialTextView titleText;

  @NonNull public final MaterialTextView valueText;

  private CompactItemBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
      @NonNull View divider, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView valueText) {
    this.root = root;
    this.barrier = barrier;
    this.divider = divider;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CompactItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is passed as false here so inflate returns this item's root; parent must be
    // non-null when the flag is true, since addView is called on it.
    View root = inflater.inflate(LayoutIds.compactItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompactItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the error below.
    int id;
    // id is set before each lookup so that after a break it names the view that was not found.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.itemDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.itemTitleText;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.itemSubtitleText;
      MaterialTextView valueText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new CompactItemBinding((ConstraintLayout) rootView, barrier, divider, titleText,
          valueText);
    }
    // The resource name, not the numeric id, goes into the message so the failing view is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the six views of a card list item. inflate optionally attaches the layout
 * to parent, then bind resolves the barrier, divider, avatar and three text views by id in order.
 * It builds the binding only if all are found and otherwise throws with the name of the first
 * absent id.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import chat.driver.LayoutIds;
import chat.driver.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding {
  /**
   * Exposed through getRoot; bind casts rootView to ConstraintLayout, so the layout root must be
   * of that class or bind throws ClassCastException.
   */
  @NonNull private final ConstraintLayout root;

  @NonNull public final Barrier barrier;

  @NonNull public final View divider;

  @NonNull public final ShapeableImageView avatarImage;

  @NonNull public final MaterialTextView titleText;

  @NonNull public final MaterialTextView subtitleText;

  @NonNull public final MaterialTextView valueText;

  private CardItemBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
      @NonNull View divider, @NonNull ShapeableImageView avatarImage,
      @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText,
      @NonNull MaterialTextView valueText) {
    this.root = root;
    this.barrier = barrier;
    this.divider = divider;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the item root itself, which bind needs; with
    // true, inflate would return parent, so addView is called separately instead.
    View root = inflater.inflate(LayoutIds.cardItem, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so parent is needed whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the error below.
    int id;
    // A break skips the return and reaches the error code with id still set to the lookup that
    // failed, for example ViewIds.avatarImage when the avatar is absent.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.itemDivider;
      // Held as a plain View, so any view class with this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.avatarImage;
      ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.itemTitleText;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.itemSubtitleText;
      MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.itemValueText;
      MaterialTextView valueText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new CardItemBinding((ConstraintLayout) rootView, barrier, divider, avatarImage,
          titleText, subtitleText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

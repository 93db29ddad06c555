/*
 * Wraps one inflated checkable card layout as a set of typed view references with all fields
 * final. inflate builds the tree from LayoutIds.checkableCard and hands its root to bind. bind
 * looks up each required child by resource id in a fixed order and stops at the first one that is
 * absent. Callers then read the public fields to fill in the text, check box, icon, price and
 * badge views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import com.google.android.material.checkbox.MaterialCheckBox;
import androidx.viewbinding.ViewBindings;

public final class CheckableCardBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final CardView innerCard;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView status;

  /** The tariff rows' info button, price and "new" badge. */
  @NonNull
  public final AppCompatImageView ivInfo;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView badgeTariffIsNew;

  private CheckableCardBinding(@NonNull CardView rootView, @NonNull TextView label,
      @NonNull MaterialCheckBox checkBox, @NonNull CardView innerCard,
      @NonNull AppCompatImageView icon, @NonNull TextView subtitle, @NonNull TextView detail,
      @NonNull TextView price, @NonNull TextView status, @NonNull AppCompatImageView ivInfo,
      @NonNull TextView tvPrice, @NonNull TextView badgeTariffIsNew) {
    this.rootView = rootView;
    this.label = label;
    this.checkBox = checkBox;
    this.innerCard = innerCard;
    this.icon = icon;
    this.subtitle = subtitle;
    this.detail = detail;
    this.price = price;
    this.status = status;
    this.ivInfo = ivInfo;
    this.tvPrice = tvPrice;
    this.badgeTariffIsNew = badgeTariffIsNew;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters, but returns
    // the card itself rather than the parent, so bind receives the layout root. attachToParent
    // true needs a non-null parent, or addView throws.
    View root = inflater.inflate(LayoutIds.checkableCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before the null check, so the code after the block always sees the
    // id of the lookup that failed. For example, with label found and the check box absent, id is
    // ResourceIds.checkBox when the message is built.
    missingId: {
      id = ResourceIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ResourceIds.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // findChildViewById searches only among the root's descendants, so innerCard is the root
      // itself, taken by a cast, and is the same CardView that getRoot returns. A root that is not
      // a CardView throws ClassCastException here.
      CardView innerCard = (CardView) rootView;

      id = ResourceIds.cardIcon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ResourceIds.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = ResourceIds.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = ResourceIds.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // ivInfo, tvPrice and badgeTariffIsNew are required like every other child, so a layout
      // without any of them fails bind instead of leaving a null field.
      id = ResourceIds.ivInfo;
      AppCompatImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = ResourceIds.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = ResourceIds.badgeTariffIsNew;
      TextView badgeTariffIsNew = ViewBindings.findChildViewById(rootView, id);
      if (badgeTariffIsNew == null) {
        break missingId;
      }

      return new CheckableCardBinding((CardView) rootView, label, checkBox, innerCard, icon,
          subtitle, detail, price, status, ivInfo, tvPrice, badgeTariffIsNew);
    }
    // Reached only through a break. getResourceName renders the stored id as its
    // package:type/entry name, so the NullPointerException names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the app screen layout, so callers read fields instead of
 * searching by id. inflate builds the layout detached from any parent, adds it to parent only on
 * request, then passes it to bind. bind looks up all eleven required children in a fixed order and
 * creates the binding only when every one is found. The first absent view ends the search with an
 * error naming its resource. The root stays private behind getRoot.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import chat.driver.LayoutIds;
import chat.driver.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AppScreenBinding {
  /**
   * Kept private and returned by getRoot; bind casts rootView to ConstraintLayout, so a layout
   * with another root class fails there with ClassCastException.
   */
  @NonNull private final ConstraintLayout root;

  @NonNull public final AppBarLayout appBarLayout;

  @NonNull public final FloatingActionButton fab;

  @NonNull public final FrameLayout contentFrame;

  @NonNull public final FloatingActionButton secondaryFab;

  @NonNull public final View divider;

  @NonNull public final TextView titleText;

  @NonNull public final TextInputEditText searchInput;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final TextInputLayout searchLayout;

  @NonNull public final ImageView iconImage;

  @NonNull public final Toolbar toolbar;

  private AppScreenBinding(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBarLayout,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout contentFrame,
      @NonNull FloatingActionButton secondaryFab, @NonNull View divider,
      @NonNull TextView titleText, @NonNull TextInputEditText searchInput,
      @NonNull RecyclerView recyclerView, @NonNull TextInputLayout searchLayout,
      @NonNull ImageView iconImage, @NonNull Toolbar toolbar) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.fab = fab;
    this.contentFrame = contentFrame;
    this.secondaryFab = secondaryFab;
    this.divider = divider;
    this.titleText = titleText;
    this.searchInput = searchInput;
    this.recyclerView = recyclerView;
    this.searchLayout = searchLayout;
    this.iconImage = iconImage;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AppScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs; any attaching is then done by hand below.
    View root = inflater.inflate(LayoutIds.appScreen, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppScreenBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id goes into the error below.
    int id;
    // The labeled block lets any failed check jump over the return to the error code; because id
    // is assigned before each lookup, it still holds the failing id after the jump.
    missingId: {
      id = ViewIds.appBarLayout;
      // Each cast throws ClassCastException if the view found under this id has a different class
      // than the field expects.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.secondaryFab;
      FloatingActionButton secondaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryFab == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // The divider is held as a plain View, so any view class under this id is accepted without a
      // cast.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.searchInput;
      TextInputEditText searchInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.searchLayout;
      TextInputLayout searchLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppScreenBinding((ConstraintLayout) rootView, appBarLayout, fab, contentFrame,
          secondaryFab, divider, titleText, searchInput, recyclerView, searchLayout, iconImage,
          toolbar);
    }
    // getResourceName converts the numeric id to its full resource name, such as package:id/entry,
    // for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the map screen: a CoordinatorLayout root holding cards, a list, search widgets, progress
 * views, a marker view, a toolbar and three included sections. inflate builds the tree from
 * LayoutIds.mapScreen and hands the root to bind. bind runs sixteen id lookups in a fixed order
 * and wraps each included view in its own binding as soon as it is found. It throws a
 * NullPointerException naming the first absent id, and the root also fills the coordinator field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.common.ContentBinding;
import com.priravik.feature.widget.ClearFocusEditText;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.MapMarkerView;
import com.priravik.tools.ui.ClearableEditTextLayout;
import androidx.viewbinding.ViewBindings;

public final class MapScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView headerCard;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CardView footerCard;

  /**
   * Built by SearchBarBinding.bind from the view found under ResourceIds.searchBar.
   */
  @NonNull
  public final SearchBarBinding searchBar;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ProgressBarBinding bottomSheet;

  @NonNull
  public final FrameLayout frameStart;

  @NonNull
  public final FrameLayout frameEnd;

  @NonNull
  public final CustomProgressBar progressIndicator;

  @NonNull
  public final MapMarkerView markerView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ClearFocusEditText searchInput;

  @NonNull
  public final ClearableEditTextLayout searchLayout;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Wraps the view under ResourceIds.content. This is the last lookup, so every other view has
   * already been found when it is bound.
   */
  @NonNull
  public final ContentBinding contentBinding;

  private MapScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView headerCard,
      @NonNull RecyclerView recyclerView, @NonNull CardView footerCard,
      @NonNull SearchBarBinding searchBar, @NonNull ImageButton menuButton,
      @NonNull ProgressBarBinding bottomSheet, @NonNull FrameLayout frameStart,
      @NonNull FrameLayout frameEnd, @NonNull CustomProgressBar progressIndicator,
      @NonNull MapMarkerView markerView, @NonNull ProgressBar loadingBar,
      @NonNull CoordinatorLayout coordinator, @NonNull ClearFocusEditText searchInput,
      @NonNull ClearableEditTextLayout searchLayout, @NonNull LinearLayout bottomBar,
      @NonNull Toolbar toolbar, @NonNull ContentBinding contentBinding) {
    this.rootView = rootView;
    this.headerCard = headerCard;
    this.recyclerView = recyclerView;
    this.footerCard = footerCard;
    this.searchBar = searchBar;
    this.menuButton = menuButton;
    this.bottomSheet = bottomSheet;
    this.frameStart = frameStart;
    this.frameEnd = frameEnd;
    this.progressIndicator = progressIndicator;
    this.markerView = markerView;
    this.loadingBar = loadingBar;
    this.coordinator = coordinator;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.bottomBar = bottomBar;
    this.toolbar = toolbar;
    this.contentBinding = contentBinding;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false returns the coordinator itself while letting parent
    // supply layout parameters. attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(LayoutIds.mapScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order decides what is reported: when several views are absent, only the first in this
    // sequence is named. For example, if both the menu button and the toolbar are missing, the
    // message names ResourceIds.menuButton.
    missingId: {
      id = ResourceIds.headerCard;
      CardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = ResourceIds.mapRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.footerCard;
      CardView footerCard = ViewBindings.findChildViewById(rootView, id);
      if (footerCard == null) {
        break missingId;
      }

      id = ResourceIds.searchBar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // SearchBarBinding.bind runs at once, before the remaining lookups, so any exception it
      // throws ends this bind before later views are checked.
      SearchBarBinding binding_searchBar = SearchBarBinding.bind(searchBar);

      id = ResourceIds.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = ResourceIds.bottomSheet;
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // As with the search bar, the found view is wrapped immediately by ProgressBarBinding.bind.
      ProgressBarBinding binding_bottomSheet = ProgressBarBinding.bind(bottomSheet);

      id = ResourceIds.frameStart;
      FrameLayout frameStart = ViewBindings.findChildViewById(rootView, id);
      if (frameStart == null) {
        break missingId;
      }

      id = ResourceIds.frameEnd;
      FrameLayout frameEnd = ViewBindings.findChildViewById(rootView, id);
      if (frameEnd == null) {
        break missingId;
      }

      id = ResourceIds.progressIndicator;
      CustomProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ResourceIds.markerView;
      MapMarkerView markerView = ViewBindings.findChildViewById(rootView, id);
      if (markerView == null) {
        break missingId;
      }

      id = ResourceIds.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The root is taken by a cast rather than a lookup because findChildViewById searches only
      // the root's descendants. A root that is not a CoordinatorLayout throws ClassCastException
      // here, after eleven lookups have already succeeded.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = ResourceIds.searchInput;
      ClearFocusEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // searchInput and searchLayout are each looked up from the root on their own. bind checks
      // only that both ids exist, not how the two views are nested.
      id = ResourceIds.searchLayout;
      ClearableEditTextLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = ResourceIds.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.mapToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      ContentBinding binding_content = ContentBinding.bind(content);

      return new MapScreenBinding((CoordinatorLayout) rootView, headerCard, recyclerView, footerCard,
          binding_searchBar, menuButton, binding_bottomSheet, frameStart, frameEnd,
          progressIndicator, markerView, loadingBar, coordinator, searchInput, searchLayout,
          bottomBar, toolbar, binding_content);
    }
    // Reached only by a break. getResourceName renders the stored id as package:type/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

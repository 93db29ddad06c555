/*
 * Binds a refreshable list screen: a CoordinatorLayout root holding a button, a header, a
 * swipe-to-refresh container with a list, and included error and loading sections. inflate builds
 * the tree from LayoutIds.refreshableList and passes the root to bind. bind makes six lookups in
 * order and wraps the header, error and loading views in their own bindings as each is found. It
 * throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutIds;
import app.res.ResourceIds;
import common.HeaderBinding;
import com.priravik.feature.widget.RecyclerViewEmptySupport;
import com.priravik.feature.widget.TextAccentButton;
import androidx.viewbinding.ViewBindings;

public final class RefreshableListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the button found under ResourceIds.retryButton, which the constructor receives as
   * retryButton and stores here.
   */
  @NonNull
  public final TextAccentButton bAdd;

  @NonNull
  public final HeaderBinding headerBinding;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerViewEmptySupport recyclerView;

  /**
   * Set to the root view itself, so llRoot and getRoot return the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout llRoot;

  @NonNull
  public final ErrorBinding errorBinding;

  @NonNull
  public final LoadingBinding loadingBinding;

  private RefreshableListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextAccentButton retryButton, @NonNull HeaderBinding headerBinding,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerViewEmptySupport recyclerView,
      @NonNull CoordinatorLayout coordinator, @NonNull ErrorBinding errorBinding,
      @NonNull LoadingBinding loadingBinding) {
    this.rootView = rootView;
    this.bAdd = retryButton;
    this.headerBinding = headerBinding;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.llRoot = coordinator;
    this.errorBinding = errorBinding;
    this.loadingBinding = loadingBinding;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshableListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the coordinator itself, not the parent.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.refreshableList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshableListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.retryButton;
      TextAccentButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = ResourceIds.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // HeaderBinding.bind runs before swipeRefresh is looked up, so a failure inside the header
      // binding stops bind before the remaining ids are checked.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = ResourceIds.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The view must be a RecyclerViewEmptySupport. findChildViewById returns it through an
      // unchecked generic cast, so a plain RecyclerView under this id throws ClassCastException on
      // this assignment.
      id = ResourceIds.refreshableRecyclerView;
      RecyclerViewEmptySupport recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Taken by a cast because lookups search only below the root. A root that is not a
      // CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = ResourceIds.error;
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      ErrorBinding binding_error = ErrorBinding.bind(error);

      id = ResourceIds.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LoadingBinding binding_loading = LoadingBinding.bind(loading);

      return new RefreshableListBinding((CoordinatorLayout) rootView, retryButton,
          binding_header, swipeRefresh, recyclerView, coordinator, binding_error,
          binding_loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a scrollable list layout: a LinearLayout root holding an included header, a
 * NestedScrollView and a RecyclerView. inflate builds the tree from LayoutIds.scrollableList and
 * passes the root to bind. bind looks up the header, the list and the scroll view in that order
 * and throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import common.HeaderBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollableListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  /**
   * Set to the root LinearLayout itself, so container and getRoot return the same view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final NestedScrollView scrollView;

  private ScrollableListBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderBinding listHeader, @NonNull LinearLayout container,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.header = listHeader;
    this.container = container;
    this.list = recyclerView;
    this.scrollView = scrollView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollableListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.scrollableList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollableListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.listHeader;
      View listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }
      // The header view is wrapped by HeaderBinding.bind as soon as it is found, before the list
      // and scroll view are checked.
      HeaderBinding binding_listHeader = HeaderBinding.bind(listHeader);

      // A root that is not a LinearLayout throws ClassCastException here, after the header has
      // already been bound.
      LinearLayout container = (LinearLayout) rootView;

      // The list and the scroll view are each found from the root. bind checks only that each id
      // exists, not that the list sits inside the scroll view.
      id = ResourceIds.scrollableRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ScrollableListBinding((LinearLayout) rootView, binding_listHeader,
          container, recyclerView, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

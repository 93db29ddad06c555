/*
 * Wraps an already inflated block whose root is an AppBarLayout, finding its toolbar and progress
 * bar once in bind and keeping them in final fields, with getRoot handing back the root; bind
 * checks each lookup and fails with the missing view's resource name.
 */
package common;

import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Views of an included block, bound from the block's root view.
 */
public final class CardFooterBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar progressBar;

  private CardFooterBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
  }

  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardFooterBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump past the constructor call while id still holds
    // the id just tried, so the error names the first missing view: with the toolbar found but no
    // progress bar, the message carries the progress bar's resource name.
    missingId: {
      id = ResourceIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = ResourceIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      return new CardFooterBinding((AppBarLayout) rootView, toolbar, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the network diagnostics screen and binds its views with a checked lookup that throws,
 * naming the missing view, when a required child is absent. The toolbar block is not kept as a
 * plain view. It is wrapped through CardFooterBinding.bind, and that result is stored in the
 * toolbarLayout field. Layout and view ids come from LayoutIds and ResourceIds.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import app.res.LayoutIds;
import app.res.ResourceIds;
import com.priravik.feature.widget.PriravikProgressBar;
import com.priravik.feature.widget.TextAccentButton;
import common.CardFooterBinding;

/**
 * Views of the network diagnostics screen: its toolbar block, the step progress and its text, the
 * status loader and the button that sends the result.
 */
public final class NetworkDiagnosticsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardFooterBinding toolbarLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView progtessText;

  @NonNull
  public final TextAccentButton btnSend;

  @NonNull
  public final PriravikProgressBar statusView;

  private NetworkDiagnosticsBinding(@NonNull CoordinatorLayout rootView, @NonNull CardFooterBinding toolbarLayout,
      @NonNull ProgressBar progress, @NonNull TextView progtessText, @NonNull TextAccentButton btnSend,
      @NonNull PriravikProgressBar statusView) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.progress = progress;
    this.progtessText = progtessText;
    this.btnSend = btnSend;
    this.statusView = statusView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkDiagnosticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.networkDiagnostics, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkDiagnosticsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the error below names the exact child that was missing.
    int id;
    missingId: {
      id = ResourceIds.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // CardFooterBinding.bind runs on the toolbar block before the remaining four children are
      // checked, so anything it throws comes before any missing-view error for them.
      CardFooterBinding toolbarLayoutBinding = CardFooterBinding.bind(toolbarLayout);
      id = ResourceIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      id = ResourceIds.progtessText;
      TextView progtessText = ViewBindings.findChildViewById(rootView, id);
      if (progtessText == null) {
        break missingId;
      }
      id = ResourceIds.btnSend;
      TextAccentButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }
      id = ResourceIds.statusView;
      PriravikProgressBar statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }
      // The CoordinatorLayout cast happens only after every child is found, so a wrong root type
      // surfaces as ClassCastException here.
      return new NetworkDiagnosticsBinding((CoordinatorLayout) rootView, toolbarLayoutBinding, progress,
          progtessText, btnSend, statusView);
    }
    // For example, with statusView absent, the first four checks pass and id equals
    // ResourceIds.statusView at the break. Its resource name then ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the web page fragment's layout and looks up its toolbar, web view container, loader and
 * coordinator inside inflate. It then passes them to the constructor, which only stores them. The
 * lookups run on the inflated root after the optional attach.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.priravik.priravik.R;

/**
 * Views of the web page fragment (layout fragment_web_view): the toolbar, the container the web
 * view goes into, the loader and the full-screen video holder.
 */
public final class FragmentWebViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CoordinatorLayout webViewContainer;

  @NonNull
  public final ProgressBar pbLoader;

  @NonNull
  public final CoordinatorLayout coordinator;

  private FragmentWebViewBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull CoordinatorLayout webViewContainer, @NonNull ProgressBar pbLoader,
      @NonNull CoordinatorLayout coordinator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webViewContainer = webViewContainer;
    this.pbLoader = pbLoader;
    this.coordinator = coordinator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    // A null parent is tolerated here. With attachToParent true and no parent, the root is
    // returned unattached.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The four lookups are stored without a check, so the layout must contain each id. The two
    // CoordinatorLayout arguments come from different ids, webViewContainer and coordinator.
    return new FragmentWebViewBinding((LinearLayout) root, root.findViewById(R.id.toolbar),
        root.findViewById(R.id.webViewContainer), root.findViewById(R.id.pbLoader),
        root.findViewById(R.id.coordinator));
  }
}

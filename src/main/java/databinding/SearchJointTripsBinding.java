/*
 * Binds the shared-trips search button. inflate looks up the icon, badge container and loader in
 * the inflated layout and hands them to the constructor, which keeps the root FrameLayout under
 * two names.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.priravik.priravik.R;

/**
 * Views of the shared-trips search button (layout search_joint_trips): the button itself, its
 * icon, the count badge's container and the loader.
 */
public final class SearchJointTripsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout endButton;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final FrameLayout flEndBadgeContainer;

  @NonNull
  public final ProgressBar pbEndLoader;

  private SearchJointTripsBinding(@NonNull FrameLayout rootView, @NonNull ImageView endIcon,
      @NonNull FrameLayout flEndBadgeContainer, @NonNull ProgressBar pbEndLoader) {
    this.rootView = rootView;
    // The button is the layout's root itself, so endButton and getRoot return the same view.
    this.endButton = rootView;
    this.endIcon = endIcon;
    this.flEndBadgeContainer = flEndBadgeContainer;
    this.pbEndLoader = pbEndLoader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchJointTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_joint_trips, parent, false);
    // Attaching is skipped when there is no parent, even if attachToParent is true.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The root is cast to FrameLayout, and each child lookup to its parameter's type, when the
    // constructor is called.
    return new SearchJointTripsBinding((FrameLayout) root, root.findViewById(R.id.endIcon),
        root.findViewById(R.id.flEndBadgeContainer), root.findViewById(R.id.pbEndLoader));
  }
}

/*
 * Wraps an existing view of the zoom controls and finds its zoom-in and zoom-out views once.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Views of the map's zoom controls (layout map_zoom_controls): zoom in and zoom out. */
public final class ContentBinding {
  @NonNull private final View rootView;
  @NonNull public final View zoomIn;
  @NonNull public final View zoomOut;

  private ContentBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.zoomIn = rootView.findViewById(R.id.zoomIn);
    this.zoomOut = rootView.findViewById(R.id.zoomOut);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBinding bind(@NonNull View rootView) {
    // No inflation here: the caller passes a view that already holds both ids, and the lookups are
    // not checked.
    return new ContentBinding(rootView);
  }
}

package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.priravik.priravik.R;

/** Views of the trip map's zoom buttons (layout trip_footer_info). */
public final class TripFooterInfoBinding {
  @NonNull
  private final View rootView;
  @NonNull public final View zoomIn;
  @NonNull public final View zoomOut;

  private TripFooterInfoBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.zoomIn = rootView.findViewById(R.id.zoomIn);
    this.zoomOut = rootView.findViewById(R.id.zoomOut);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TripFooterInfoBinding bind(@NonNull View rootView) {
    return new TripFooterInfoBinding(rootView);
  }
}

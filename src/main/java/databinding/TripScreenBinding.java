package databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.priravik.priravik.R;

/** Views of the trip screen (layout trip_screen) its map helpers use: the map, its zoom buttons and the sheet of details. */
public final class TripScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;
  @NonNull public final FrameLayout tripMap;
  @NonNull public final TripFooterInfoBinding footerInfoBinding;
  @NonNull public final View tripSheet;

  private TripScreenBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
    this.tripMap = rootView.findViewById(R.id.tripMap);
    this.footerInfoBinding = TripFooterInfoBinding.bind(rootView.findViewById(R.id.tripFooterInfo));
    this.tripSheet = rootView.findViewById(R.id.tripSheet);
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripScreenBinding bind(@NonNull View rootView) {
    return new TripScreenBinding((CoordinatorLayout) rootView);
  }
}

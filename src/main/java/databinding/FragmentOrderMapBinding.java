/*
 * Inflates the order map layout and keeps every child it uses in one flat set of fields. All of
 * them are resolved once in the constructor from the FrameLayout root. The inset, centre and
 * bottom-border views sit beside the map, the marker and its container, the pickup label, the
 * tooltip and three floating buttons. No nested holders are used, so every lookup runs against the
 * whole tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.feature.widget.MapMarkerView;
import com.priravik.priravik.R;

/**
 * Views of the order map (layout fragment_order_map): the map container, the centre pin and its
 * pickup label, the location tooltip, the three map buttons and the inset/border guides.
 */
public final class FragmentOrderMapBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull public final FrameLayout mapContainer;
  @NonNull public final View topInset;
  @NonNull public final View mapCenter;
  @NonNull public final View vBottomBorder;
  @NonNull public final MapMarkerView mmvMarker;
  @NonNull public final View markerContainer;
  @NonNull public final View fromPointLabelContent;
  @NonNull public final TextView fromPointLabelTitle;
  @NonNull public final TextView fromPointLabelSubtitle;
  @NonNull public final View locationTooltip;
  @NonNull public final ImageView locationTooltipArrow;
  @NonNull public final TextView locationTooltipText;
  @NonNull public final FloatingActionButton bMyLocation;
  @NonNull public final FloatingActionButton bRoute;
  @NonNull public final FloatingActionButton bReset;

  private FragmentOrderMapBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // Each of the fifteen lookups searches the whole root and stores its result without a check,
    // so the layout must hold each id with a matching view type.
    this.mapContainer = rootView.findViewById(R.id.mapContainer);
    this.topInset = rootView.findViewById(R.id.topInset);
    this.mapCenter = rootView.findViewById(R.id.mapCenter);
    this.vBottomBorder = rootView.findViewById(R.id.vBottomBorder);
    this.mmvMarker = rootView.findViewById(R.id.mmvMarker);
    this.markerContainer = rootView.findViewById(R.id.markerContainer);
    this.fromPointLabelContent = rootView.findViewById(R.id.fromPointLabelContent);
    this.fromPointLabelTitle = rootView.findViewById(R.id.fromPointLabelTitle);
    this.fromPointLabelSubtitle = rootView.findViewById(R.id.fromPointLabelSubtitle);
    this.locationTooltip = rootView.findViewById(R.id.locationTooltip);
    this.locationTooltipArrow = rootView.findViewById(R.id.locationTooltipArrow);
    this.locationTooltipText = rootView.findViewById(R.id.locationTooltipText);
    this.bMyLocation = rootView.findViewById(R.id.bMyLocation);
    this.bRoute = rootView.findViewById(R.id.bRoute);
    this.bReset = rootView.findViewById(R.id.bReset);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_map, parent, false);
    // A null parent is tolerated here. With attachToParent true and parent null, nothing is added
    // and the root is returned unattached.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The layout's root element must be a FrameLayout, or this cast throws ClassCastException.
    return new FragmentOrderMapBinding((FrameLayout) root);
  }
}

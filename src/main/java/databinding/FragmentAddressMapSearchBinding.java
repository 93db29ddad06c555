/*
 * Inflates the text address search's map page and holds its views. The map container, centre
 * marker, reset control and map progress sit at the top level. Two nested holders cover the point
 * panel and the map controls. The constructor resolves the top-level views from the root and gives
 * each nested holder its own block's root to search within. The layout id comes from LayoutIds.
 * Every lookup result is stored without a null check.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.priravik.feature.widget.MapMarkerView;
import com.priravik.feature.widget.TextAccentButton;
import com.priravik.priravik.R;

import app.res.LayoutIds;

/**
 * Views of the text address search's map page (layout fragment_address_map_search): the map, its
 * centre pin, the back button, the picked point's panel and the map's zoom and location controls.
 */
public final class FragmentAddressMapSearchBinding {
  @NonNull private final View rootView;
  @NonNull public final FrameLayout flMapContainer;
  @NonNull public final MapMarkerView mmvMarker;
  @NonNull public final View bReset;
  @NonNull public final ProgressBar pbMapProgress;
  @NonNull public final PointInfo pointInfo;
  @NonNull public final MapControls mapControls;

  private FragmentAddressMapSearchBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.flMapContainer = rootView.findViewById(R.id.flMapContainer);
    this.mmvMarker = rootView.findViewById(R.id.mmvMarker);
    this.bReset = rootView.findViewById(R.id.bReset);
    this.pbMapProgress = rootView.findViewById(R.id.pbMapProgress);
    // PointInfo and MapControls each search only inside their own block, so an id reused elsewhere
    // in the layout cannot match in either holder.
    this.pointInfo = new PointInfo(rootView.findViewById(R.id.pointInfo));
    this.mapControls = new MapControls(rootView.findViewById(R.id.mapControls));
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressMapSearchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root layout params from that parent without
    // adding it. Attaching is done separately below.
    View root = inflater.inflate(LayoutIds.fragmentAddressMapSearch, parent, false);
    // parent carries no nullness annotation, yet it must be non-null when attachToParent is true,
    // since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentAddressMapSearchBinding(root);
  }

  /** The picked point's panel: its kind, icon, address, the error and the action. */
  public static final class PointInfo {
    @NonNull private final View rootView;
    @NonNull public final TextView tvError;
    @NonNull public final TextView tvPointLabel;
    @NonNull public final ImageView ivPointIcon;
    @NonNull public final TextView tvPointTitle;
    @NonNull public final TextView tvPointSubtitle;
    @NonNull public final TextAccentButton btnAction;

    /**
     * Each lookup here is stored without a check, so the panel's layout must contain every one of
     * these ids with a matching view type.
     */
    PointInfo(@NonNull View rootView) {
      this.rootView = rootView;
      this.tvError = rootView.findViewById(R.id.tvError);
      this.tvPointLabel = rootView.findViewById(R.id.tvPointLabel);
      this.ivPointIcon = rootView.findViewById(R.id.ivPointIcon);
      this.tvPointTitle = rootView.findViewById(R.id.tvPointTitle);
      this.tvPointSubtitle = rootView.findViewById(R.id.tvPointSubtitle);
      this.btnAction = rootView.findViewById(R.id.btnAction);
    }

    @NonNull
    public View getRoot() {
      return rootView;
    }
  }

  /** The map's controls: zoom in and out, the rider's location with its tooltip, the driver's position. */
  public static final class MapControls {
    @NonNull private final View rootView;
    @NonNull public final View zoomIn;
    @NonNull public final View zoomOut;
    @NonNull public final View location;
    @NonNull public final View driverPosition;
    @NonNull public final View locationTooltip;
    @NonNull public final ImageView locationTooltipArrow;
    @NonNull public final TextView locationTooltipText;

    /**
     * The tooltip is held as three views, its container, arrow and text, all found inside the
     * controls block only, alongside the zoom, location and driver position controls.
     */
    MapControls(@NonNull View rootView) {
      this.rootView = rootView;
      this.zoomIn = rootView.findViewById(R.id.zoomIn);
      this.zoomOut = rootView.findViewById(R.id.zoomOut);
      this.location = rootView.findViewById(R.id.location);
      this.driverPosition = rootView.findViewById(R.id.driverPosition);
      this.locationTooltip = rootView.findViewById(R.id.locationTooltip);
      this.locationTooltipArrow = rootView.findViewById(R.id.locationTooltipArrow);
      this.locationTooltipText = rootView.findViewById(R.id.locationTooltipText);
    }

    @NonNull
    public View getRoot() {
      return rootView;
    }
  }
}

package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.feature.widget.MapMarkerView;
import com.priravik.priravik.R;

import databinding.ContentBinding;

import app.res.LayoutIds;

/** Binding for the activity_address_search layout: the search field, the map and the list of
 * addresses found. */
public final class AddressSearchBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText searchInput;

    /** The map: its centre is looked up as an address when the map settles. */
    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final RecyclerView addressList;

    /** The pin over the map's centre, its zoom buttons and the rider's location button. */
    @NonNull
    public final MapMarkerView markerView;

    @NonNull
    public final ContentBinding contentBinding;

    @NonNull
    public final View myLocation;

    private AddressSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.searchInput = rootView.findViewById(R.id.searchInput);
        this.mapContainer = rootView.findViewById(R.id.mapContainer);
        this.addressList = rootView.findViewById(R.id.addressList);
        this.markerView = rootView.findViewById(R.id.markerView);
        this.contentBinding = ContentBinding.bind(rootView.findViewById(R.id.zoomControls));
        this.myLocation = rootView.findViewById(R.id.myLocation);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(LayoutIds.activityAddressSearch, null, false);
        return new AddressSearchBinding((LinearLayout) root);
    }
}

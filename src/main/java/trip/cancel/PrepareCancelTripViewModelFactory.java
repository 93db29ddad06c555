package trip.cancel;

import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripViewModel;

/** Makes the prepare-cancel panel's view model for a trip (the component's, as `AppComponent.17` builds it). */
public interface PrepareCancelTripViewModelFactory {
  PrepareCancelTripViewModel create(long bookingId);
}

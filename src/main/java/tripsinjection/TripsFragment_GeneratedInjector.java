package tripsinjection;

import com.priravik.priravik.feature.main.trips.TripsFragment;

/**
 * Implemented by the fragment component: injects the trips tab.
 */
public interface TripsFragment_GeneratedInjector {
  void inject(TripsFragment fragment);
}

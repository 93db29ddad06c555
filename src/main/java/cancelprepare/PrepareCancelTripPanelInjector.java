package cancelprepare;

import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel;

/** Implemented by the fragment component: injects the panel shown before a trip with a driver is cancelled. */
public interface PrepareCancelTripPanelInjector {
  void injectPrepareCancelTripPanel(PrepareCancelTripPanel panel);
}

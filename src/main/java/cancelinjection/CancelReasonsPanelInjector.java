package cancelinjection;

import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;

/** Implemented by the fragment component: injects the cancel reasons panel. */
public interface CancelReasonsPanelInjector {
  void inject(CancelReasonsPanel panel);
}

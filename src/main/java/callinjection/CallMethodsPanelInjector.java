package callinjection;

import com.priravik.priravik.feature.trip.call.CallMethodsPanel;

/** Implemented by the fragment component: injects the call methods panel. */
public interface CallMethodsPanelInjector {
  void inject(CallMethodsPanel panel);
}

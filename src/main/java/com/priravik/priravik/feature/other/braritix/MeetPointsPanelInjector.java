package com.priravik.priravik.feature.other.braritix;

/** The fragment component's injection of the meet-point panel (Hilt's generated injector, in no file). */
public interface MeetPointsPanelInjector {
  void inject(MeetPointsPanel panel);
}

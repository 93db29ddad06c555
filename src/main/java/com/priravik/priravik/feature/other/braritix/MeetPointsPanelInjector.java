package com.priravik.priravik.feature.other.braritix;

/** The fragment component's injection of the meet-point panel (as Hilt's generated injector). */
public interface MeetPointsPanelInjector {
  void inject(MeetPointsPanel panel);
}

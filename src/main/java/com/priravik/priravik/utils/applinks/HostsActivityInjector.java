package com.priravik.priravik.utils.applinks;

/**
 * Implemented by the activity component: injects the hosts screen.
 */
public interface HostsActivityInjector {
  void injectActivity(HostsActivity activity);
}

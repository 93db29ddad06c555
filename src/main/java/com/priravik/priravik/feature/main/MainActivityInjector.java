/*
 * Contract with a single method that injects a MainActivityV2's dependencies.
 */
package com.priravik.priravik.feature.main;

public interface MainActivityInjector {
  void inject(MainActivityV2 activity);
}

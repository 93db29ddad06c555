package com.priravik.priravik.feature.trip;

/**
 * The object from generatedComponent() is cast to this to fill TripActivity's fields.
 */
public interface TripActivityInjector {
  void inject(TripActivity activity);
}

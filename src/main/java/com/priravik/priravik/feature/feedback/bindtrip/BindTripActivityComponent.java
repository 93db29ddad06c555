package com.priravik.priravik.feature.feedback.bindtrip;

/**
 * Implemented by the activity component: injects the trip-binding screen.
 */
public interface BindTripActivityComponent {
  void inject(BindTripActivity activity);
}

package com.priravik.priravik.feature.trip.review;

/** The activity component fills the review screen's fields through this. */
public interface ReviewTripActivityInjector {
  void inject(ReviewTripActivity activity);
}

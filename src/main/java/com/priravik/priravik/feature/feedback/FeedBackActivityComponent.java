package com.priravik.priravik.feature.feedback;

/** The object from generatedComponent() is cast to this to fill FeedBackActivity's fields. */
public interface FeedBackActivityComponent {
  void inject(FeedBackActivity activity);
}

package com.priravik.priravik.feature.voip;

/**
 * The object from generatedComponent() is cast to this to fill VoIpCallActivity's fields; the calls interactor is set
 * through injectCallsInteractor.
 */
public interface VoIpCallActivityInjector {
  void inject(VoIpCallActivity activity);

  static void injectCallsInteractor(VoIpCallActivity activity, VoIpInteractor callsInteractor) {
    activity.callsInteractor = callsInteractor;
  }
}

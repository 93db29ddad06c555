package com.priravik.feature.push.google;

/**
 * Implemented by the service component: sets PushService's injected fields.
 */
public interface PushServiceInjector {
  void injectService(PushService pushService);
}

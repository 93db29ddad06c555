/*
 * Declares the single callback that fills a ConfirmIdentityActivity's injected dependencies.
 */
package com.priravik.priravik.feature.cpf;

public interface ConfirmIdentityActivityInjector {
  void inject(ConfirmIdentityActivity confirmIdentityActivity);
}

/*
 * Declares the single callback that fills a CPFActivity's injected dependencies.
 */
package com.priravik.priravik.feature.cpf;

public interface CPFActivityInjector {
  void inject(CPFActivity cpfActivity);
}

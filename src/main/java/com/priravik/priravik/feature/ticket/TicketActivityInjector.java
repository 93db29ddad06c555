/*
 * Declares the call that sets a TicketActivity's injected fields.
 */
package com.priravik.priravik.feature.ticket;

public interface TicketActivityInjector {
  void inject(TicketActivity activity);
}

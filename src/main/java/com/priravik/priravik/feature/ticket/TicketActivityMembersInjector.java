/*
 * Writes a TicketViewModelFactory straight into a TicketActivity's viewModelFactory field.
 */
package com.priravik.priravik.feature.ticket;

public final class TicketActivityMembersInjector {
  public static void injectViewModelFactory(TicketActivity instance, TicketViewModelFactory dependency) {
    instance.viewModelFactory = dependency;
  }
}

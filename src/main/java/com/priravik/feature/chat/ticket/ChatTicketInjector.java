/*
 * Component contract HiltChatTicketActivity casts to when injecting a ChatTicketActivity.
 */
package com.priravik.feature.chat.ticket;

public interface ChatTicketInjector {
  void injectActivity(ChatTicketActivity chatTicketActivity);
}

/*
 * Component contract HiltChatTicketFragment casts to when injecting a ChatTicketFragment.
 */
package com.priravik.feature.chat.ticket;

public interface ChatTicketFragmentInjector {
  void injectFragment(ChatTicketFragment chatTicketFragment);
}

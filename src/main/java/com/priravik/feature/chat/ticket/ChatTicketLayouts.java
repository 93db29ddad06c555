package com.priravik.feature.chat.ticket;

public final class ChatTicketLayouts {
  /**
   * Not final, so each read sees whatever value was last assigned.
   */
  public static int layoutId1 = 2131558486;

  public static int layoutId2 = 2131558487;
}

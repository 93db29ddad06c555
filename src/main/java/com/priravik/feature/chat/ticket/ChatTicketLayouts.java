/*
 * Holds four layout ids: two literal integers and two taken from R.layout, chat_ticket and
 * fragment_progress.
 */
package com.priravik.feature.chat.ticket;

import com.priravik.priravik.R;

public final class ChatTicketLayouts {
  public static int layoutId1 = 2131558486;

  public static int layoutId2 = 2131558487;
  
  public static int chatTicket = R.layout.chat_ticket;
  public static int fragmentHost = R.layout.fragment_progress;
}

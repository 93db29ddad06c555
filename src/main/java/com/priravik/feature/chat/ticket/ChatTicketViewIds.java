/*
 * Holds view ids as eight literal integers plus named aliases read from R.id. The aliases follow
 * the resource table, while the literal values stay fixed whatever the resources contain.
 */
package com.priravik.feature.chat.ticket;

import com.priravik.priravik.R;

public final class ChatTicketViewIds {
  public static int viewId1 = 2131361912;

  public static int viewId2 = 2131361920;

  public static int viewId3 = 2131362081;

  public static int viewId4 = 2131362135;

  public static int viewId5 = 2131362479;

  public static int viewId6 = 2131362706;

  public static int viewId7 = 2131362762;

  public static int viewId8 = 2131363297;
  
  public static int appBar = R.id.appBar;
  public static int tripPanel = R.id.tripPanel;
  public static int addButton = R.id.addButton;
  public static int inputPanel = R.id.inputPanel;
  public static int messageList = R.id.messageList;
  public static int toolbar = R.id.toolbar;
  public static int fragmentContainer = R.id.fragment_container;
  public static int progressBar = R.id.progress_bar;
  /**
   * Holds the same R.id.fragment_container value as fragmentContainer, so the two names are
   * interchangeable and renaming that resource affects both.
   */
  public static int ticketWrapperId = R.id.fragment_container;
}

package com.priravik.priravik.di.modules;

import com.priravik.feature.chat.ticket.ChatTicketRouter;
import app.trips2.TripsRepository;
import user.GetUserUseCase;

public final class ChatTicketRouterProvider implements du.e_2 {
    /**
     * The router is created by createChatTicketProvider, and the arguments go through in the same
     * order.
     */
    public static ChatTicketRouter provideChatTicketRouter(TripsRepository tripsRepository, GetUserUseCase getUserUseCase) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createChatTicketProvider(tripsRepository, getUserUseCase));
    }
}

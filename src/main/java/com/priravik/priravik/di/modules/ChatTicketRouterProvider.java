/*
 * Supplies a ChatTicketRouter from LegacyServicesModule.INSTANCE.createChatTicketProvider, which
 * gets the trips repository and user use case; a null from it throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.feature.chat.ticket.ChatTicketRouter;
import app.trips2.TripsRepository;
import app.user.GetUserUseCase;

public final class ChatTicketRouterProvider {
    public static ChatTicketRouter provideChatTicketRouter(TripsRepository tripsRepository, GetUserUseCase getUserUseCase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createChatTicketProvider(tripsRepository, getUserUseCase));
    }
}

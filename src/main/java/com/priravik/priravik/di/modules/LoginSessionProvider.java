package com.priravik.priravik.di.modules;

import auth.login.GetLoginUseCase;
import auth.login.LoginSession;

public final class LoginSessionProvider implements du.e_2 {
    /**
     * The session is created by createLoginDataHolder and receives the caller's coroutineScope
     * argument.
     */
    public static LoginSession provideLoginSession(pw.n0_2 coroutineScope, GetLoginUseCase getLoginUseCase) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createLoginDataHolder(coroutineScope, getLoginUseCase));
    }
}
